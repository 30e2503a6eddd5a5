package com.quatetix.view.more;

/**
 * 我的账户 的明细
 * 
 */
public class AccountDetailActivity {
}
