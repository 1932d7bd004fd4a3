/*
 * Groups resource names by resource type in static nested classes, each constant holding its own
 * field name as a String, so code can pass resource names around as plain strings.
 */
package com.cs.master.utils;

public final class KR {                  
	/**
	 * The anim, drawable, attr, color and dimen groups declare no names; any name added to one
	 * should keep the rule that the value equals the field name.
	 */
	public static final class anim {           
	}                                        
	public static final class drawable {       
	}                                        
	public static final class attr {           
	}                                        
	public static final class color {         
	}     
	public static final class menu {        
		public static final String main="main";
	}                                  
	public static final class dimen {         
	}                                        
	/**
	 * View names; a typo in a value is not caught at compile time, because the field and its value
	 * are separate strings.
	 */
	public static final class id {            
		public static final String action_settings="action_settings";
		public static final String login_rlayout_username="login_rlayout_username";
		public static final String txt_floatmenu_title="txt_floatmenu_title";
		public static final String textView1="textView1";
		public static final String img_back="img_back";
		public static final String wv_left_layout="wv_left_layout";
		public static final String myProgressBar="myProgressBar";
		public static final String relativeLayout2="relativeLayout2";
		public static final String test="test";
		public static final String tv_cancle="tv_cancle";
		public static final String tv_submit="tv_submit";
		public static final String tv_gittitle="tv_gittitle";
		public static final String tv_gitdes="tv_gitdes";
		public static final String tv_gitcode="tv_gitcode";
	}                                        
	public static final class layout {       
		public static final String cs_show_gitcode="cs_show_gitcode";
		public static final String csgame_popup_dialog="csgame_popup_dialog";
	}                                    
	public static final class string {
		public static final String action_settings="action_settings";
		public static final String app_name="app_name";
	}
	//全局样式
	public static final class style {
		/**
		 * Style names; like the other groups, they are plain strings and are checked only where
		 * they are used.
		 */
		public static final String PopupDialogStyle="PopupDialogStyle";
		public static final String NotAnimationDialogStyle="NotAnimationDialogStyle";
		public static final String AppBaseTheme="AppBaseTheme";
	}
}
