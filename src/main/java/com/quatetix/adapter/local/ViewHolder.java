/*
 * Holds public references to one list row's views (text, images, a progress bar, operation layouts
 * and action buttons) so that an adapter can reuse them.
 */
package com.quatetix.adapter.local;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {

    public TextView name, info;
    public ImageView present, button, img_button;
    public ProgressBar progressBar;
    public LinearLayout bm_bookshelf_ope, ll_termSmallIco;
    public Button bm_bookshelf_delete, bm_bookshelf_share, bm_bookshelf_comment, bm_bookshelf_vote;
}
