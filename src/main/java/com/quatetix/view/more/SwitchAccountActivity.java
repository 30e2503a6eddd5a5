/*
 * Declares an empty activity whose behavior comes entirely from MyActivity.
 */
package com.quatetix.view.more;

import com.quatetix.myactivity.MyActivity;

public class SwitchAccountActivity extends MyActivity{

}
