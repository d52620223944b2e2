/*
 * Shows the weather widget: a square animated weather scene with temperature and date text, a
 * refresh button, and a star icon that opens or offers to download an external weather app. After
 * inflation it draws an unknown-weather placeholder and registers with the shared
 * WeatherDataManager and a theme broadcast receiver. Data and clock ticks then arrive through
 * onMessage. New data picks a weather state, with sunny and cloudy switching to night variants by
 * hour, and setWeatherState builds fresh views, animating the swap only when the state changes.
 * onRemove undoes the registrations made in onFinishInflate.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherEnvironment;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.ExternalAppLauncher;
import com.elrilia.nextlauncher.nextwidget.innerwidget.NextInnerWidget;
import com.elrilia.nextlauncher.nextwidget.instance.DownloadDialog;
import com.elrilia.nextlauncher.nextwidget.instance.MessageListener;
import com.elrilia.nextlauncher.nextwidget.instance.TemperatureUtil;
import com.elrilia.nextlauncher.nextwidget.instance.WeatherData;
import com.elrilia.nextlauncher.nextwidget.instance.WeatherDataManager;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.GLWeatherBaseCircleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.GLWeatherStateView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.cloudy.GLWeatherCloudyCircleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.cloudy.GLWeatherCloudyNightCircleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.cloudy.GLWeatherCloudyNightView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.cloudy.GLWeatherCloudyView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.foggy.GLWeatherFoggyCircleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.foggy.GLWeatherFoggyView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.overcast.GLWeatherOvercastCycleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.rain.GLWeatherRainView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.rain.GLWeatherRainWaveCycleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.rain.GLWeatherThunderRainView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.snow.GLWeatherSnowCycleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.snow.GLWeatherSnowView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny.GLWeatherSunnyCycleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny.GLWeatherSunnyNightCircleView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny.GLWeatherSunnyNightView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.sunny.GLWeatherSunnyView;
import com.elrilia.nextlauncher.nextwidget.instance.weather.state.unkown.GLWeatherUnkownView;

import java.util.ArrayList;
import java.util.Calendar;

public class NextWeatherWidget extends NextInnerWidget implements GLView.OnClickListener, GLView.OnLongClickListener, MessageListener {

    private GLWeatherContentView mContentView;
    private GLView mRefreshButton;

    /**
     * Intrinsic width of the refresh icon, used as the square size of both the refresh button and
     * the star.
     */
    private int mIconSize;
    /**
     * Intrinsic width of the tunnel background artwork, which caps the content square so it never
     * grows past that size.
     */
    private int mMaxSize;

    /**
     * Latest forecast array from the manager. It stays null until a message carrying data arrives,
     * which code 21 checks before reading it.
     */
    private WeatherData[] mWeatherDataItems;

    private long mLastUpdateTime;
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    private int mCurrentWeekIndex;
    /**
     * Weather type now shown, after night substitution to 9 or 10. It starts at 0, so any nonzero
     * first state from data triggers a full rebuild.
     */
    private int mCurrentState;

    /**
     * Slot of mWeatherDataItems that is displayed; codes 5 and 21 read only this entry.
     */
    private int mCurrentIndex = 7;
    
    /**
     * 1 at night and 0 by day, as set by updateNightState.
     */
    private int mIsNight;

    private BroadcastReceiver mReceiver;
    
    private DownloadDialog mDownloadDialog;
	
    public NextWeatherWidget(Context context) {
    	super(context);
	}

    public NextWeatherWidget(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	mRefreshButton = findViewById(R.id.weather_refresh);
    	
        Drawable drawable = getResources().getDrawable(R.drawable.next_3d_weather_freshen);
        mIconSize = drawable.getIntrinsicWidth();
        drawable = getResources().getDrawable(R.drawable.next_3d_weather_bg_tunnel_light);
        mMaxSize = drawable.getIntrinsicWidth();
        
        findViewById(R.id.weather_refresh).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.weather_refresh).setOnLongClickListener(this);
        newThemeStar = (GLImageView) findViewById(R.id.new_theme_star);
        newThemeStar.setOnClickListener(this);
        newThemeStar.setOnLongClickListener(this);
        // Star visibility comes from a stored flag that defaults to hidden; onClick clears the
        // flag once the star is tapped.
        if(showNewIcon) {
        	PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
        	boolean newThemeStarVisible = PreferenceUtil.getInstance().getBoolean("key_new_icon_visible", false);
        	if(newThemeStarVisible) {
        		newThemeStar.setVisibility(View.VISIBLE);
        	} else {
        		newThemeStar.setVisibility(View.INVISIBLE);
        	}
        }
        
        mContentView = (GLWeatherContentView) findViewById(R.id.weather_content);
        
        //处理初始的温度
        PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
        int unit = PreferenceUtil.getInstance().getInt("key_temperature_suffix", 0);
        // Before any data, unit 0 gives "N/A °F" and any other unit gives "N/A °C".
        String temperature = "N/A" + " " + (unit == 0 ? "\u00B0F" : "\u00B0C");
        // 1: unknown weather
        setWeatherState(1, temperature, false);
        
        WeatherDataManager manager = WeatherDataManager.getInstance(mContext);
        manager.registerListener(this);
        manager.init();
        registerThemeReceiver();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	// Centers a square content area no larger than mMaxSize. For example, 400x300 with
    	// mMaxSize 250 gives size 250 at left 75, top 25. The refresh button sits at the left
    	// edge, level with the content top.
    	int width = right - left;
    	int height = bottom - top;
    	int size = Math.min(width, height);
    	size = Math.min(size, mMaxSize);
    	int contentLeft = (width - size) / 2;
    	int contentTop = (height - size) / 2;
    	mContentView.layout(contentLeft, contentTop, contentLeft + size, contentTop + size);
    	mRefreshButton.layout(0, contentTop, mIconSize, mIconSize + contentTop);
    	
    	// The star goes right of the refresh button with a 5dp gap, at the same size and top.
    	newThemeStar.layout(mIconSize + com.gau.common.util.display.DrawUtils.dip2px(5.0F), contentTop, mIconSize * 2 + com.gau.common.util.display.DrawUtils.dip2px(5.0F), mIconSize  + contentTop);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The content is forced to the same capped square that onLayout uses, and the refresh
    	// button to an mIconSize square, while the widget itself claims the full spec sizes
    	// regardless of mode.
    	int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
    	int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
    	int size = Math.min(widthSpecSize, heightSpecSize);
    	size = Math.min(size, mMaxSize);
    	int contentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    	int contentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    	mContentView.measure(contentWidthMeasureSpec, contentHeightMeasureSpec);
    	int refreshWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mIconSize, View.MeasureSpec.EXACTLY);
    	int refreshHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mIconSize, View.MeasureSpec.EXACTLY);
    	mRefreshButton.measure(refreshWidthMeasureSpec, refreshHeightMeasureSpec);
    	
    	setMeasuredDimension(widthSpecSize, heightSpecSize);
    }
    
    @Override
    public void onDelete() {
    	super.onDelete();
    }

    @Override
    public void onRemove() {
    	// The shared manager is released only when no listener remains, so other instances still
    	// registered keep receiving data.
    	super.onRemove();
    	WeatherDataManager manager = WeatherDataManager.getInstance(mContext);
        manager.unregisterListener(this);
        ArrayList requests = manager.getListeners();
        if(requests == null || requests.size() == 0) {
        	manager.release();
        }
        // Pairs with registerThemeReceiver, called at the end of onFinishInflate.
        mContext.unregisterReceiver(mReceiver);
    }
    
    @Override
    public void onMessage(Message msg) {
    	if(msg == null) {
    		return;
    	}
    	// Codes not listed below are ignored.
    	switch (msg.what) {
		// Code 1 redraws only the date label. Code 2 also recomputes day or night, but does not
		// rebuild the weather state.
		case 1: {
			updateDateText(mContentView.getStateView(), System.currentTimeMillis());
		}
			break;
			
		case 2: {
			updateNightState(System.currentTimeMillis());
			updateDateText(mContentView.getStateView(), System.currentTimeMillis());
		}
			break;
			
		// new weather data, handled at most once every 5 seconds
		case 5: {
			// The timestamp is stored before the null check, so a message without data still
			// starts a new 5 second window.
			if(System.currentTimeMillis() - mLastUpdateTime < 5000) {
				return;
			}
			mLastUpdateTime = System.currentTimeMillis();
			Object obj = msg.obj;
			if(obj == null) {
				return;
			}
			mWeatherDataItems = (WeatherData[]) obj;
			WeatherData data = (WeatherData) mWeatherDataItems[mCurrentIndex];
			PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
			int unit = PreferenceUtil.getInstance().getInt("key_temperature_suffix", 0);
			// Stored temperatures are Fahrenheit. Unit 0 keeps them, and any other unit converts
			// to Celsius before rounding.
			String temperature;
			if(unit == 0) {
				temperature = String.valueOf(TemperatureUtil.round(data.getTemperature())) + " \u00B0F";
			} else {
				temperature = String.valueOf(TemperatureUtil.round(TemperatureUtil.fahrenheitToCelsius(data.getTemperature()))) + " \u00B0C";
			}
			// tempState keeps the previous state, so an unchanged weather type only updates the
			// temperature text instead of rebuilding the views and animating.
			int tempState = mCurrentState;
			mCurrentState = data.getWeatherType();
			// Night is recomputed from the current clock here, so the 9 and 10 substitution below
			// uses this moment's hour.
			updateNightState(System.currentTimeMillis());
			// sunny and cloudy have their own night states
			if(mCurrentState == 2) {
				if(mIsNight == 1) {
					mCurrentState = 9;
				}
			} else if(mCurrentState == 3) {
				if(mIsNight == 1) {
					mCurrentState = 10;
				}
			}
			if(tempState != mCurrentState) {
				setWeatherState(mCurrentState, temperature, true);
			} else {
				mContentView.getStateView().setTemperature(temperature);
				mContentView.refresh();
			}
			PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
			// Saves the city of the displayed entry to the same preference file.
			PreferenceUtil.getInstance().putString("key_locate_city", data.getCity());
		}
			break;
			
		case 7: {
			Object obj = msg.obj;
			if(obj == null) {
				return;
			}
			// Code 7 stores data without touching the display; a later unit change through code 21
			// formats from it.
			mWeatherDataItems = (WeatherData[]) obj;
		}
			break;
			
		case 9: {
			((Boolean) msg.obj).booleanValue();
		}
			break;
			
		// temperature unit changed
		case 21: {
			// Reformats only the temperature text in the new unit, falling back to N/A when no
			// data has arrived; the weather state is left as is.
			PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
			int unit = PreferenceUtil.getInstance().getInt("key_temperature_suffix", 0);
			String temperature;
			if(mWeatherDataItems != null) {
				WeatherData data = (WeatherData) mWeatherDataItems[mCurrentIndex];
				if(unit == 0) {
					temperature = String.valueOf(TemperatureUtil.round(data.getTemperature())) + " \u00B0F";
				} else {
					temperature = String.valueOf(TemperatureUtil.round(TemperatureUtil.fahrenheitToCelsius(data.getTemperature()))) + " \u00B0C";
				}
			} else {
				temperature = unit == 0 ? "N/A \u00B0F" : "N/A \u00B0C";
			}
			
			mContentView.getStateView().setTemperature(temperature);
		}
			break;
		}
    }
    
    private void updateNightState(long time) {
    	Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 6 through 18 inclusive count as day: 18:59 is day, while 19:00 and 05:59 are
		// night.
		if(6 <= hour && hour <= 18) {
			mIsNight = 0;
		} else {
			mIsNight = 1;
		}
    }
    
    private void updateDateText(GLWeatherStateView stateView, long time) {
    	Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Builds weekday short name, comma, zero-padded month-day. For example, Tuesday 5 March
		// gives DAY_OF_WEEK 3, so index 2, and month 2+1 = 3, so the text ends in ",03-05".
		int tempYear = calendar.get(Calendar.YEAR);
		int tempMonth = calendar.get(Calendar.MONTH) + 1;
		int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
		int tempWeekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		mCurrentYear = tempYear;
		mCurrentMonth = tempMonth;
		mCurrentDay = tempDay;
		mCurrentWeekIndex = tempWeekIndex;
		
		StringBuffer dateTextBuffer = new StringBuffer();
		// Index 0 is Sunday because Calendar.DAY_OF_WEEK counts Sunday as 1, so week_shortname
		// needs at least seven entries.
		dateTextBuffer.append(getResources().getStringArray(R.array.week_shortname)[mCurrentWeekIndex]);
		dateTextBuffer.append(",");
		if(mCurrentMonth < 10) {
			dateTextBuffer.append("0");
		}
		dateTextBuffer.append(String.valueOf(mCurrentMonth));
		dateTextBuffer.append("-");
		if(mCurrentDay < 10) {
			dateTextBuffer.append("0");
		}
		dateTextBuffer.append(String.valueOf(mCurrentDay));
		
		stateView.setDate(dateTextBuffer.toString());
    }
    
    private void setWeatherState(int state, String temperature, boolean doAnimation) {
    	GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
    	GLWeatherBaseCircleView baseLeftCircleView = null;
    	GLView stateContentView = null;
    	
    	// New views are built on every call. State 0, or any value not listed, leaves
    	// stateContentView null, so nothing changes on screen. State 1 has no circle view, so null
    	// is passed on.
    	switch (state) {
		case 0:
			break;
		case 1:
			stateContentView = new GLWeatherUnkownView(getContext());
			break;

		case 2:
			stateContentView = new GLWeatherSunnyView(getContext());
			baseLeftCircleView = new GLWeatherSunnyCycleView(getContext());
			break;
			
		case 3:
			stateContentView = new GLWeatherCloudyView(getContext());
			baseLeftCircleView = new GLWeatherCloudyCircleView(getContext());
			break;
			
		case 4:
			// Overcast content comes from a layout resource instead of a constructor.
			stateContentView = inflater.inflate(R.layout.weather_3d_overcast_view, null);
			baseLeftCircleView = new GLWeatherOvercastCycleView(getContext());
			break;
			
		case 7:
			stateContentView = new GLWeatherRainView(getContext());
			baseLeftCircleView = new GLWeatherRainWaveCycleView(getContext());
			((GLWeatherRainWaveCycleView) baseLeftCircleView).setWaveType(0);
			break;
		case 8:
			stateContentView = new GLWeatherThunderRainView(getContext());
			baseLeftCircleView = new GLWeatherRainWaveCycleView(getContext());
			((GLWeatherRainWaveCycleView) baseLeftCircleView).setWaveType(1);
			break;
		case 5:
			stateContentView = new GLWeatherSnowView(getContext());
			baseLeftCircleView = new GLWeatherSnowCycleView(getContext());
			break;
		case 6:
			stateContentView = new GLWeatherFoggyView(getContext());
			baseLeftCircleView = new GLWeatherFoggyCircleView(getContext());
			break;
		// sunny at night
		case 9:
			stateContentView = new GLWeatherSunnyNightView(getContext());
			baseLeftCircleView = new GLWeatherSunnyNightCircleView(getContext());
			break;
		// cloudy at night
		case 10:
			stateContentView = new GLWeatherCloudyNightView(getContext());
			baseLeftCircleView = new GLWeatherCloudyNightCircleView(getContext());
			break;			
		}
    	
    	if(stateContentView != null) {
    		// Every state shares the wrapper from weather_3d_state_view, which carries the
    		// temperature, the date and the state-specific content.
    		GLWeatherStateView stateView = (GLWeatherStateView) inflater.inflate(R.layout.weather_3d_state_view, null);
    		stateView.setTemperature(temperature);
    		updateDateText(stateView, System.currentTimeMillis());
    		
    		stateView.setStateContent(stateContentView);
    		// With animation, the new views go through the switch calls and the transition runs.
    		// Without it, they replace the current ones at once, as at startup.
    		if(doAnimation) {
    			mContentView.switchStateView(stateView);
    			mContentView.switchCircleView(baseLeftCircleView);
    			mContentView.startSwitchAnimation();
    		} else {
    			mContentView.setStateView(stateView);
    			mContentView.setCircleView(baseLeftCircleView);
    			mContentView.refresh();
    		}
    	}
    	
    }
    
    public void refreshView() {
    	mContentView.refresh();
    }
    
    private void registerThemeReceiver() {
    	// Listens only for the new-theme action; the receiver is given this widget.
    	mReceiver = new ThemeReceiver(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.elrilia.nextlauncher.lite.widget.weather.NEW_THEME_ACTION");
    	mContext.registerReceiver(mReceiver, filter);
    }
    
    private int unusedCounter = 0;
    GLImageView newThemeStar;
    long refreshTime;
    boolean showNewIcon = true;

	@Override
	public void onClick(GLView view) {
        // open GO Weather if installed, otherwise offer to download it
        if (view.getId() == R.id.new_theme_star) {
            if (AppUtils.isPackageInstalled(mContext, "com.gau.go.launcherex.gowidget.weatherwidget")) {
                ExternalAppLauncher.launchApp(mContext, "com.gau.go.launcherex.gowidget.weatherwidget");
            } else {
            	// A dialog already on screen stops a second one from stacking.
            	if(mDownloadDialog != null && mDownloadDialog.isShowing()) {
            		return;
            	}
            	mDownloadDialog = new DownloadDialog(LauncherApplication.getLauncherHost().getActivity());
          	  	mDownloadDialog.setTitleText(R.string.go_weather_download_title);
          	  	mDownloadDialog.setMessageText(R.string.go_weather_download_message1);
          	  	mDownloadDialog.setDownloadUrl("market://details?id=com.gau.go.launcherex.gowidget.weatherwidget&referrer=utm_source%3Dcom.gtp.nextlauncher.trial_InnerWidgetNewThemes%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncherLite");
          	  	mDownloadDialog.setEntrance(3);
          	  	mDownloadDialog.show();
          	  	// The two event records differ only in the last argument, chosen by whether the
          	  	// launcher is activated.
          	  	if(LauncherEnvironment.isActivated()) {
          	  		new com.b.a.a.a.a("com.elrilia.nextlauncher", "sc_wid_go_pop", "3", "2").a();
          	  	} else {
          	  		new com.b.a.a.a.a("com.elrilia.nextlauncher", "sc_wid_go_pop", "3", "1").a();
          	  	}
          	  	new com.b.a.a.a.c("f000", "1", "3").a();
            }
            
            // The star is hidden and its stored flag cleared in both branches, so it stays hidden
            // the next time onFinishInflate reads the flag.
            newThemeStar.setVisibility(View.INVISIBLE);
            PreferenceUtil.getInstance().init(mContext, 0, "com.elrilia.nextlauncher.widget.weather_data");
            PreferenceUtil.getInstance().putBoolean("key_new_icon_visible", false);
        }
    }

	public void setNewIconVisible(boolean visible) {
		showNewIcon = visible;
		// The star is hidden whatever value is passed; showNewIcon only gates the stored-flag
		// check in onFinishInflate.
		newThemeStar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onLongClick(GLView view) {
		// Long presses on the refresh button or star are forwarded to the widget's own long-click
		// handling and always reported as consumed.
		performLongClick();
		return true;
	}
}
