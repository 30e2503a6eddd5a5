/*
 * Declares an activity that adds no behaviour of its own to MyActivity.
 */
package com.quatetix.view.more;

import com.quatetix.myactivity.MyActivity;

public class RechargeActivity extends MyActivity{
}
