/*
 * Shows a static about screen with a logo image, a name line and a body text, all filled from app
 * resources. onCreate inflates the layout, then init looks up the three views and setViewValue
 * fills them; that order matters because the lookups return nothing before the layout is set.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;

public class ActAbout extends Activity {

	private int imageLogoId;
	private int logoNameId;
	private int aboutBodyId;

	private ImageView imageLogo;
	private TextView logoName;
	private TextView aboutBody;
	private Button logoEnter;
	
	   /**
	    * Must run after setContentView, otherwise every findViewById here returns null and
	    * setViewValue fails.
	    */
	   private void init(){
	    	
	    	imageLogoId = R.id.about_main_image_logo;
	    	logoNameId = R.id.about_main_logo_tagname;
	    	aboutBodyId = R.id.about_main_about_body;
	    	
	    	imageLogo = (ImageView) findViewById(imageLogoId);
	    	logoName = (TextView) findViewById(logoNameId);
	    	aboutBody = (TextView) findViewById(aboutBodyId);
	   
	    }

	   private void setViewValue(){
	    	
	    	imageLogo.setImageResource(R.drawable.zaltero_about_logo);
	    	logoName.setText(getString(R.string.logo_name));
	    	aboutBody.setBackgroundColor(0x191919);
	    	aboutBody.setText(getString(R.string.about_body));
	   
		}

	   
	    @Override
	   	protected void onCreate(Bundle savedInstanceState) {
	   		super.onCreate(savedInstanceState);
	   		setContentView(R.layout.about_main);
	   		init();
	   		setViewValue();
	   	}

	    /**
	     * Only passes the key to the default handling, so Back closes the screen as usual.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	    	return super.onKeyDown(keyCode, event);
	    }
	    
}
