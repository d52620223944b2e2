/*
 * Removes cached icon bitmaps for a fixed list of component keys from icon_bitmap_cache. It issues
 * one DELETE per key rather than a single statement. The step returns true whether or not any rows
 * were actually present, so it also succeeds on a device where none of these components were ever
 * cached.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * 清除下列应用的图标缓存
 */
class MusicComponentUpgradeStep extends DatabaseUpgradeStep {

	MusicComponentUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		// Each key has the form ComponentInfo{package/activity}, which is the string
		// ComponentName.toString() produces. A key must match the stored key column exactly,
		// because the WHERE clause is an equality test, not a pattern, so a single differing
		// character leaves that cache row in place. One entry appears twice in the list; its
		// second DELETE simply matches no rows and does no harm. The array is local, so adding or
		// removing a component only means editing this list.
		String MU_APPICONS[] = {
				"ComponentInfo{com.android.music/com.android.music.MusicBrowserActivity}",//原生安卓
				"ComponentInfo{com.htc.music/com.htc.music.HtcMusic}",//HTC
				"ComponentInfo{com.sec.android.app.music/com.sec.android.app.music.list.activity.MpMainTabActivity}",//三星的音乐
				"ComponentInfo{com.android.music/com.android.music.MusicBrowserActivity}",//原生安卓
				"ComponentInfo{com.android.music/com.android.music.list.activity.MpMainTabActivity}",//原生安卓
				"ComponentInfo{com.htc.music/com.htc.music.browserlayer.MusicBrowserTabActivity}",//HTC
				"ComponentInfo{com.google.android.music/com.android.music.activitymanagement.TopLevelActivity}",//google play
				"ComponentInfo{com.estrongs.android.pop/com.estrongs.android.pop.view.FileExplorerActivity}",
				"ComponentInfo{com.skype.rover/com.skype.rover.Main}",//skype lite
				"ComponentInfo{com.skype.raider/com.skype.raider.Main}",//skype
				"ComponentInfo{com.sina.mfweibo/com.sina.mfweibo.SplashActivity}",//新浪微博
				"ComponentInfo{com.sina.weibo/com.sina.weibo.SplashActivity}",//新浪微博HD
				"ComponentInfo{com.twitter.android/com.twitter.android.StartActivity}",//twitter
				"ComponentInfo{com.google.android.youtube/com.google.android.youtube.app.honeycomb.Shell$HomeActivity}",//youtube
				"ComponentInfo{com.tencent.mm/com.tencent.mm.ui.LauncherUI}",// 微信
				"ComponentInfo{com.facebook.katana/com.facebook.katana.LoginActivity}",// facebook
				"ComponentInfo{com.gau.go.launcherex.gowidget.gopowermaster/com.gau.go.launcherex.gowidget.powersave.activity.EnterActivity}",//电池管家
				"ComponentInfo{com.UCMobile/com.UCMobile.main.UCMobile}",//UC浏览器
				"ComponentInfo{com.UCMobile.intl/com.UCMobile.main.UCMobile}",//UC浏览器
				"ComponentInfo{com.android.chrome/com.google.android.apps.chrome.Main}",// chrome
				"ComponentInfo{com.google.android.apps.plus/com.google.android.apps.plus.phone.HomeActivity}",//google +
				"ComponentInfo{com.instagram.android/com.instagram.android.activity.MainTabActivity}", // instagram
				"ComponentInfo{com.facebook.orca/com.facebook.orca.auth.StartScreenActivity}",// messenger
				"ComponentInfo{com.whatsapp/com.whatsapp.Main}",// whatsapp
				"ComponentInfo{com.kakao.talk/com.kakao.talk.activity.SplashActivity}",// kakaotalk
				"ComponentInfo{jp.naver.line.android/jp.naver.line.android.activity.SplashActivity}",// line
				"ComponentInfo{com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity}",// QQ
				"ComponentInfo{com.qzone/com.tencent.sc.activity.SplashActivity}",
				"ComponentInfo{com.baidu.tieba_mini/com.baidu.tieba.LogoActivity}",// 贴吧mini
				"ComponentInfo{com.baidu.tieba/com.baidu.tieba.LogoActivity}",// 贴吧 
				"ComponentInfo{com.viber.voip/com.viber.voip.WelcomeActivity}", // viber
				"ComponentInfo{com.snapchat.android/com.snapchat.android.LandingPageActivity}",//  snapchat
				"ComponentInfo{com.pinterest/com.pinterest.activity.PinterestActivity}", // pinterest
				"ComponentInfo{org.telegram.messenger/org.telegram.ui.LaunchActivity}", // telegram
				"ComponentInfo{com.sgiggle.production/com.sgiggle.production.SplashScreen}", // tango
				"ComponentInfo{co.vine.android/co.vine.android.StartActivity}",// vine
				"ComponentInfo{com.tumblr/com.tumblr.ui.activity.JumpoffActivity}", // tumblr
				"ComponentInfo{com.linkedin.android/com.linkedin.android.authenticator.LaunchActivity}", // LINKED IN
				"ComponentInfo{com.evernote/com.evernote.ui.HomeActivity}", // EVERNOTE
				"ComponentInfo{sh.whisper/sh.whisper.WMainActivity}", // whisper
				"ComponentInfo{com.kakao.story/com.kakao.story.ui.activity.SplashActivity}", // KAKAO STORY
				"ComponentInfo{com.cleanmaster.mguard/com.keniu.security.main.MainActivity}", //CLEAN MASTER
				"ComponentInfo{com.drippler.android.updates/com.drippler.android.updates.SplashActivity}", //DRIPPLER
				"ComponentInfo{net.zedge.android/net.zedge.android.Main}", // ZEDGE 
				"ComponentInfo{com.cleanmaster.security/ks.cm.antivirus.main.SplashActivity}", // CLEAN MASTER ANTIVIRUS 
				"ComponentInfo{com.shazam.android/com.shazam.android.activities.SplashActivity}", // SHAZAM
				"ComponentInfo{com.surpax.ledflashlight.panel/com.surpax.ledflashlight.FlashlightActivity}", // LED FLASHLIGHT
				"ComponentInfo{com.netflix.mediaclient/com.netflix.mediaclient.ui.launch.UIWebViewActivity}", // netflix
				"ComponentInfo{com.path/com.path.activities.EntryPointActivity}", // path
				"ComponentInfo{com.pandora.android/com.pandora.android.Main}", //Pandora
				"ComponentInfo{com.spotify.music/com.spotify.music.MainActivity}", //Spotify
				"ComponentInfo{com.ebay.mobile/com.ebay.mobile.activities.eBay}", //ebay
				"ComponentInfo{com.dianxinos.dxbs/com.dianxinos.powermanager.PowerMgrActivity}", //DU Battery Saver
				"ComponentInfo{com.dianxinos.optimizer.duplay/com.dianxinos.optimizer.EnteringSplashActivity}", //DU Speed booster
				"ComponentInfo{com.opera.browser/com.opera.Opera}", //opera
				"ComponentInfo{com.opera.mini.native/com.opera.mini.android.Browser}", // opera mini
				"ComponentInfo{com.yahoo.mobile.client.android.mail/com.yahoo.mobile.client.android.mail.activity.MainActivity}", // YAHOO MAIL
				"ComponentInfo{com.soundcloud.android/com.soundcloud.android.main.LauncherActivity}", //soundcloud
				"ComponentInfo{com.waze/com.waze.FreeMapAppActivity}", //waze
				"ComponentInfo{com.dropbox.android/com.dropbox.android.activity.DropboxBrowser}", //dropbox
		};
		// The length is read once; every key gets its own statement, so a key that is missing from
		// the table deletes zero rows and raises no error.
		final int iconLen = MU_APPICONS.length;
		for (int i = 0; i < iconLen; i++) {
			// The key is placed between single quotes directly in the SQL text, so every entry
			// must stay free of quote characters, and none of the listed keys contains one.
			db.execSQL("DELETE FROM icon_bitmap_cache" //$NON-NLS-1$
					+ " WHERE key='" + MU_APPICONS[i] + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Always returns true; execSQL signals a failure by throwing an SQLException, not through
		// this value, so a failed delete leaves the loop early with an exception.
		return true;
	}
}
