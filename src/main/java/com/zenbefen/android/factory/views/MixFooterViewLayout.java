/*
 * Builds a footer bar from news_mixfooter_layout and forwards taps on its comment, share,
 * download, comment-count and favourite areas to one MixFooterLayoutListener. Every constructor
 * runs init, which fills the annotated fields through Injection.init and then wires the click
 * handlers. The share area shows only when ConfigureUtils.readSharePlat returns a non-empty list.
 * Callers then pick a look with setStyle or changeStyle and a mode with isShow. Both of those set
 * images on the same buttons, so whichever runs last decides the overlapping icons.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

public class MixFooterViewLayout extends FrameLayout {
	/**
	 * The annotated view fields are not assigned anywhere else in this class. They stay null until
	 * Injection.init runs in init, and every method below dereferences them.
	 */
	@InjectByName
	private TextView mix_footer_commentNum;
	@InjectByName
	private ImageView mix_footer_new_img,mix_footer_download_btn,mix_footer_share_btn,mix_footer_comment_btn,mix_footer_faver_btn;
	@InjectByName
	private TextView comment_text;
	@InjectByName
	private LinearLayout comment_layout,mix_footer_faver_layout;
    @InjectByName
    private LinearLayout mix_footer_download_layout;
	@InjectByName
	private LinearLayout mix_footer_share_layout;
	@InjectByName
	private RelativeLayout mix_footer_commentNum_layout;
	private Context context;
	private MixFooterLayoutListener mixFooterLayoutListener;
	/**
	 * Read once in init and only used there to decide whether the share area is visible.
	 */
	private List<String> share_plat;
	private String picUrl;
	private boolean isNight;
    private void init(Context context) {
        this.context = context;
        // The view is inflated with a null parent and then added as the only child, so the
        // FrameLayout hosts the whole footer.
        View view = LayoutInflater.from(context).inflate(R.layout.news_mixfooter_layout, null);
        // Must run before the visibility calls and setListeners, because both dereference the
        // injected fields.
        Injection.init(this, view);
        addView(view);
        share_plat = ConfigureUtils.readSharePlat();
        // A null or empty list hides the share area with GONE, so it takes no space. A list with
        // at least one entry shows it.
        if (share_plat != null && share_plat.size() > 0) {
        	mix_footer_share_layout.setVisibility(View.VISIBLE);
        }else {
        	mix_footer_share_layout.setVisibility(View.GONE);
		}
        setListeners();
    }
    /**
     * Does the same as changeStyle, which also stores the flag itself.
     */
    public void setStyle(boolean isNight) {
    	this.isNight = isNight;
    	changeStyle(isNight);
    }
    public void changeStyle(boolean isNight){
    	this.isNight = isNight;
    	if (isNight) {
    		// Night mode uses a dark grey background and the night icon set, and takes its text
    		// colour from a resource. Day mode uses white and a hard-coded grey text colour.
    		setBackgroundColor(0xff333333);
    		mix_footer_download_btn.setImageResource(R.drawable.mix_footer_download_photo);
    		mix_footer_share_btn.setImageResource(R.drawable.mix_footer_share_night);
    		mix_footer_new_img.setImageResource(R.drawable.mix_footer_comment_night);
    		mix_footer_comment_btn.setImageResource(R.drawable.news_mix_footer_edit_night);
            mix_footer_faver_btn.setImageResource(R.drawable.mix_footer_faver_night);
    		comment_text.setTextColor(getResources().getColor(R.color.night_text_color));
    		comment_layout.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg_night);
		}else {
			setBackgroundColor(0xffffffff);
			mix_footer_download_btn.setImageResource(R.drawable.mix_footer_download);
			mix_footer_share_btn.setImageResource(R.drawable.mix_footer_share);
			mix_footer_new_img.setImageResource(R.drawable.mix_footer_comment);
			mix_footer_comment_btn.setImageResource(R.drawable.news_mix_footer_edit);
			mix_footer_faver_btn.setImageResource(R.drawable.mix_footer_faver);
			comment_text.setTextColor(0xffa1a1a1);
			comment_layout.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg);
		}
		
	}
    /**
     * "1" selects photo mode: the download area shows, the favourite area hides, and photo icons
     * replace the current ones. Any other value hides download and shows favourite only when
     * ConfigureUtils.isCanFaver allows it. A null argument throws NullPointerException from
     * equals.
     */
    public void isShow(String isShow) {
    	if (isShow.equals("1")) {
    		mix_footer_download_layout.setVisibility(View.VISIBLE);
    		mix_footer_faver_layout.setVisibility(View.GONE);
    		mix_footer_download_btn.setImageResource(R.drawable.mix_footer_download_photo);
    		mix_footer_share_btn.setImageResource(R.drawable.mix_footer_share_photo);
    		mix_footer_new_img.setImageResource(R.drawable.mix_footer_comment_photo);
    		mix_footer_comment_btn.setImageResource(R.drawable.mix_footer_editbg_white);
    		comment_layout.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg);
		}else {
			if (ConfigureUtils.isCanFaver()) {
				mix_footer_faver_layout.setVisibility(View.VISIBLE);
			}else {
				mix_footer_faver_layout.setVisibility(View.GONE);
			}
			mix_footer_download_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * All three constructors call init, so views created in code and views created from XML are
	 * built the same way.
	 */
	public MixFooterViewLayout(Context context) {
        super(context);
        init(context);
    }

    public MixFooterViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MixFooterViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
   
    private void setListeners() {
    	// Each handler checks the listener for null, so taps before setMixFooterLayoutListener is
    	// called do nothing.
    	comment_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mixFooterLayoutListener != null) {
					mixFooterLayoutListener.comment();
				}
				
			}
		});
    	mix_footer_share_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mixFooterLayoutListener != null) {
					mixFooterLayoutListener.share();
				}
			}
		});
        mix_footer_download_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mixFooterLayoutListener != null) {
					mixFooterLayoutListener.downloadPic();
				}
				
			}
		});
    	mix_footer_commentNum_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mixFooterLayoutListener != null) {
					mixFooterLayoutListener.goCommentList();
				}
			}
		});
    	mix_footer_faver_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mixFooterLayoutListener != null) {
                    mixFooterLayoutListener.goFaver();
                }
			}
		});
    }
    /**
     * Holds one listener only: a new call replaces the previous one, and null turns all callbacks
     * off.
     */
    public void setMixFooterLayoutListener(MixFooterLayoutListener mixFooterLayoutListener) {
		this.mixFooterLayoutListener = mixFooterLayoutListener;
	}
    /**
     * Has one callback per tappable area, called from the handlers in setListeners.
     */
    public interface MixFooterLayoutListener{
    	public void comment();
    	public void share();
    	public void downloadPic();
    	public void goCommentList();
        public void goFaver();
    }
    public TextView getCommentNumView() {
		return mix_footer_commentNum;
	}
    /**
     * Makes the count visible on every call, so a count of 0 still shows "0".
     */
    public void setCommentNum(int num) {
		Util.setVisibility(mix_footer_commentNum, View.VISIBLE);
		mix_footer_commentNum.setText(String.valueOf(num));
	}

    /**
     * Exposes the favourite button so a caller can change its image after a favourite action.
     */
    public ImageView getFaver() {
        return mix_footer_faver_btn;
    }
}
