/*
 * Maps icon id strings such as id_icon_gmail to built-in drawable items. The constructor either
 * fills the map through registerIcons or leaves it empty, and getIcon and getAllIcons read it.
 * Because the map field is public, other code can add or replace entries directly, and both
 * readers see those changes.
 */
package com.elrilia.nextlauncher.theme.resources;

import android.graphics.drawable.Drawable;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 默认应用图标，以图标 id 为键
 */
public class IconThemeMap {

	/**
	 * Public and mutable: entries can be changed from outside after construction, and getIcon
	 * reads whatever is stored at lookup time.
	 */
	public HashMap icons;

	/**
	 * Passing false yields an empty map, on which getIcon returns null for every id until
	 * registerIcons is called or entries are put in directly.
	 */
	public IconThemeMap(boolean registerIcon) {
		icons = new HashMap();
		if (registerIcon) {
			registerIcons();
		}
	}

	/**
	 * Each put replaces any existing entry for that key, so calling this again after entries were
	 * changed restores the built-in item for every listed key. Keys and drawable names do not
	 * always match, for example id_icon_dubatterysaver maps to common_batterysaver, so look icons
	 * up by key rather than by resource name.
	 */
	public void registerIcons() {
		// 邮件
		icons.put("id_icon_gmail", new ImageThemeItem(R.drawable.common_gamil));
		// 谷歌地图
		icons.put("id_icon_googlemap", new ImageThemeItem(R.drawable.common_map));
		// 搜索
		icons.put("id_icon_googlesearch", new ImageThemeItem(R.drawable.common_search));
		// 计算器
		icons
				.put("id_icon_calculate", new ImageThemeItem(R.drawable.common_calculate));
		// 日历
		icons
				.put("id_icon_calendar", new ImageThemeItem(R.drawable.common_calendar));
		// 设置
		icons.put("id_icon_setting", new ImageThemeItem(R.drawable.common_setting));
		// 时钟
		icons
				.put("id_icon_deskclock",
						new ImageThemeItem(R.drawable.common_deskclock));
		// 市场
		icons.put("id_icon_market", new ImageThemeItem(R.drawable.common_market));
		// 清理内存
		icons.put("id_icon_clearmemory", new ImageThemeItem(
				R.drawable.common_cleanmemory));
		// 相册
		icons
				.put("id_icon_gallery", new ImageThemeItem(R.drawable.common_gallery));
		// gtalk
		icons.put("id_icon_gtalk", new ImageThemeItem(R.drawable.common_talk));
		// 相机
		icons.put("id_icon_camera", new ImageThemeItem(R.drawable.common_camera));
		// email
		icons.put("id_icon_email", new ImageThemeItem(R.drawable.common_email));
		// 谷歌地点
		icons.put("id_icon_googleplace", new ImageThemeItem(R.drawable.common_place));
		// golock
		icons.put("id_icon_golock", new ImageThemeItem(R.drawable.common_golock));
		// music
		icons.put("id_icon_music", new ImageThemeItem(R.drawable.common_music));
		// chrome
		icons.put("id_icon_chrome", new ImageThemeItem(R.drawable.common_chrome));
		// 谷歌plus
		icons.put("id_icon_googleplus", new ImageThemeItem(R.drawable.common_googleplus));

		// facebook
		icons.put("id_icon_facebook", new ImageThemeItem(R.drawable.common_facebook));
		// twitter
		icons.put("id_icon_twitter", new ImageThemeItem(R.drawable.common_twitter));
		// youtube
		icons.put("id_icon_youtube", new ImageThemeItem(R.drawable.common_youtube));
		// whatsapp
		icons.put("id_icon_whatsapp", new ImageThemeItem(R.drawable.common_whatsapp));
		// messager
		icons.put("id_icon_messager", new ImageThemeItem(R.drawable.common_messager));
		// instagram
		icons.put("id_icon_instagram",new ImageThemeItem(R.drawable.common_instagram));

		//skype
		icons.put("id_icon_skype", new ImageThemeItem(R.drawable.common_skype));
		//kakaotalk
		icons.put("id_icon_kakaotalk", new ImageThemeItem(R.drawable.common_kakaotalk));
		//viber
		icons.put("id_icon_viber", new ImageThemeItem(R.drawable.common_viber));
		//line
		icons.put("id_icon_line", new ImageThemeItem(R.drawable.common_line));
		//snapchat
		icons.put("id_icon_snapchat", new ImageThemeItem(R.drawable.common_snapchat));
		//pinterest
		icons.put("id_icon_pinterest", new ImageThemeItem(R.drawable.common_pinterest));
		//telegram
		icons.put("id_icon_telegram", new ImageThemeItem(R.drawable.common_telegram));
		//tango
		icons.put("id_icon_tangomessenger", new ImageThemeItem(R.drawable.common_tangomessenger));
		//vine
		icons.put("id_icon_vine", new ImageThemeItem(R.drawable.common_vine));
		//tumblr
		icons.put("id_icon_tumblr", new ImageThemeItem(R.drawable.common_tumblr));
		//linkedin
		icons.put("id_icon_linkedin", new ImageThemeItem(R.drawable.common_linkedin));
		//whisper
		icons.put("id_icon_whisper", new ImageThemeItem(R.drawable.common_whisper));

		// Kakaostory
		icons.put("id_icon_kakaostory", new ImageThemeItem(R.drawable.common_kakaostory));
		// QQ
		icons.put("id_icon_qq", new ImageThemeItem(R.drawable.common_qq));
		// wechat
		icons.put("id_icon_wechat", new ImageThemeItem(R.drawable.common_wechat));
		// weibo
		icons.put("id_icon_weibo", new ImageThemeItem(R.drawable.common_weibo));
		// Qzone
		icons.put("id_icon_qzone", new ImageThemeItem(R.drawable.common_qzone));
		// baidutieba
		icons.put("id_icon_baidutieba", new ImageThemeItem(R.drawable.common_baidutieba));
		// cleanmaster
		icons.put("id_icon_cleanmaster", new ImageThemeItem(R.drawable.common_cleanmaster));
		// Evernote
		icons.put("id_icon_evernote", new ImageThemeItem(R.drawable.common_evernote));
		// Drippler
		icons.put("id_icon_drippler", new ImageThemeItem(R.drawable.common_drippler));
		// Root Explore
		icons.put("id_icon_rootexplore", new ImageThemeItem(R.drawable.common_rootexplore));
		// zedge
		icons.put("id_icon_zedge", new ImageThemeItem(R.drawable.common_zedge));
		// ucbrowser
		icons.put("id_icon_ucbrowser", new ImageThemeItem(R.drawable.common_ucbrowser));
		// shazam
		icons.put("id_icon_shazam", new ImageThemeItem(R.drawable.common_shazam));
		// flashlight
		icons.put("id_icon_flashlight", new ImageThemeItem(R.drawable.common_flashlight));
		// cmsecurity
		icons.put("id_icon_cmsecurity", new ImageThemeItem(R.drawable.common_cmsecurity));
		// netfilx
		icons.put("id_icon_netfilx", new ImageThemeItem(R.drawable.common_netfilx));
		//icon_path
		icons.put("id_icon_path", new ImageThemeItem(R.drawable.common_path));
		//pandora
		icons.put("id_icon_pandora", new ImageThemeItem(R.drawable.common_pandora));
		//spotify
		icons.put("id_icon_spotify", new ImageThemeItem(R.drawable.common_spotify));
		//e_bay
		icons.put("id_icon_ebay", new ImageThemeItem(R.drawable.common_ebay));
		//dubatterysaver
		icons.put("id_icon_dubatterysaver", new ImageThemeItem(R.drawable.common_batterysaver));
		//duspeedbooster
		icons.put("id_icon_duspeedbooster", new ImageThemeItem(R.drawable.common_speedbooster));
		//opera
		icons.put("id_icon_opera", new ImageThemeItem(R.drawable.common_opera));
		//dropbox
		icons.put("id_icon_dropbox", new ImageThemeItem(R.drawable.common_dropbox));
		//yahoomail
		icons.put("id_icon_yahoomail", new ImageThemeItem(R.drawable.common_yahoomail));
		//soundcloud
		icons.put("id_icon_soundcloud", new ImageThemeItem(R.drawable.common_soundcloud));
		//waze
		icons.put("id_icon_waze", new ImageThemeItem(R.drawable.common_waze));
		// gopowermaster
		icons.put("id_icon_gopowermaster", new ImageThemeItem(R.drawable.common_gopowermaster));
	}

	public Drawable getIcon(String id) {
		// The cast expects every value to be an ImageThemeItem; a value of another type put into
		// the public map would make this throw ClassCastException.
		ImageThemeItem item = (ImageThemeItem) icons.get(id);
		// An unknown id gives null rather than a fallback icon.
		return item != null ? item.getDrawable() : null;
	}

	public List getAllIcons() {
		// Returns a new list, so adding to or removing from it does not touch the map; the items
		// themselves are shared, and their order follows HashMap iteration, not the registration
		// order.
		return new ArrayList(icons.values());
	}
}
