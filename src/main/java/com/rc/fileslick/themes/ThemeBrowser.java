/*
 * Screen where the user picks a look from three carousels: a background theme, a top bar image and
 * a list-item style, whose folder icon cycles when a bar is tapped. onCreate inflates one page per
 * entry of the static tables below, wires the arrow listeners and registers one-shot pre-draw
 * listeners that jump each carousel to its saved page. onPause writes each carousel's current page
 * and folderStyle to the default shared preferences under theme, top, liststyle and folderstyle.
 * The stored values are positions in these tables, so reordering a table changes what an already
 * saved index selects.
 */
package com.rc.fileslick.themes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.CarouselLayout;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeBrowser extends FragmentActivity
{
	/**
	 * The order here is the saved theme index. resourceId is read as a colour when speed is 0 and
	 * as a drawable id for any other speed.
	 */
	public static ThemeStyle[] themes =
    {		
		new ThemeStyle(R.drawable.tile_stones, 1),
		new ThemeStyle(R.drawable.bg4, 1),
		new ThemeStyle(R.drawable.wall1jpg, 1),
		new ThemeStyle(R.drawable.wall2jpg, 1),
		new ThemeStyle(R.drawable.wall4, 1),
		new ThemeStyle(0xFF000000, 0),
		new ThemeStyle(0x00000000, 2),
		new ThemeStyle(0xFFFFFFFF, 0),
		new ThemeStyle(0xFF666666, 0),
		new ThemeStyle(0xFF333333, 0)
	};
    
    /**
     * One top-carousel page per image, in order; the page index is saved under top.
     */
    public static int[] topImages =
    {
        R.drawable.top,
        R.drawable.top2,
        R.drawable.top3,
        R.drawable.top4,
        R.drawable.top5
    };
    
    /**
     * One list-style page per background, in order; the page index is saved under liststyle.
     */
    public static int[] bottomBackgrounds =
    {
        R.drawable.rounded_gradient_item,
        R.drawable.squared_gradient_item,
        R.drawable.rounded_flat_item,
        R.drawable.squared_flat_item
    };
    
    /**
     * folderStyle indexes this table, and FolderStyleClickListener wraps the index back to 0 after
     * the last entry.
     */
    public static int[] folderIcons =
    {
        R.drawable.folder,
        R.drawable.folder10,
        R.drawable.folder11,
        R.drawable.folder13,
        R.drawable.folder17,
        R.drawable.folder18,
        R.drawable.folder2,
        R.drawable.folder5,
        R.drawable.folder7,
        R.drawable.folder9
    };

    /**
     * Assigned in onCreate; the listener classes step these carousels and read their currentPage
     * directly.
     */
    CarouselLayout carousel, topCarousel, bottomCarousel;
    /**
     * The folder ImageView of each list-style page, collected in onCreate so that one tap can
     * update all of them.
     */
    List folderIconViews = new ArrayList();
    /**
     * Loaded from preferences in onCreate and reset to 0 when it is out of range.
     */
    int folderStyle = 0;
    
    /**
     * One shared listener of each kind serves every page's arrow, since each one simply steps its
     * carousel from the current page.
     */
    private View.OnClickListener previousThemeListener = new ThemePrevClickListener(this),
                                  nextThemeListener = new ThemeNextClickListener(this),
                                  previousTopListener = new TopPrevClickListener(this),
                                  nextTopListener = new TopNextClickListener(this),
                                  previousBottomListener = new BottomPrevClickListener(this),
                                  nextBottomListener = new BottomNextClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.themebrowser);
    	
    	carousel = (CarouselLayout)findViewById(R.id.carousel);
    	topCarousel = (CarouselLayout)findViewById(R.id.carouseltop);
    	bottomCarousel = (CarouselLayout)findViewById(R.id.carouselbottom);
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	
    	for (int i = 0; i < themes.length; i++)
    	{
    		View theme = inflater.inflate(R.layout.theme, null);
            TextView type = (TextView)theme.findViewById(R.id.themetype), tv = null;
            String text = "", help = "";
            
            // speed decides how the background is set, and also the label, help text and label
            // colour shown on the page; any value other than 0 or 1 falls into the last branch.
            if (themes[i].speed == 0)
            {
                theme.setBackgroundColor(themes[i].resourceId); 
                text = getResources().getString(R.string.fast_theme);
                help = getResources().getString(R.string.fast_theme_info);
                type.setTextColor(0xFF00FF00);
            }
            else if (themes[i].speed == 1)
            {
                theme.setBackgroundResource(themes[i].resourceId);
                text = getResources().getString(R.string.normal_theme);
                help = getResources().getString(R.string.normal_theme_info);
                type.setTextColor(0xFFFFFFFF);
            }
            else
            {
                theme.setBackgroundResource(themes[i].resourceId);
                text = getResources().getString(R.string.slow_theme);
                help = getResources().getString(R.string.slow_theme_info);
                type.setTextColor(0xFFFF7777);
            }
            
            type.setText(text);
            tv = (TextView) theme.findViewById(R.id.testtext);
            ImageView iv = (ImageView) theme.findViewById(R.id.left);
            ImageView iv2 = (ImageView) theme.findViewById(R.id.right);
            iv.setOnClickListener(previousThemeListener);
            iv2.setOnClickListener(nextThemeListener);
            
            // Removing the back arrow on the first page and the forward arrow on the last page
            // keeps the arrows from stepping past either end.
            if (i == 0)
                iv.setVisibility(View.GONE);
            
            if (i == (themes.length - 1))
                iv2.setVisibility(View.GONE);
            
            carousel.addView(theme);            
    		// Tapping the sample text runs back handling; tapping the type label opens a help
    		// dialog with this page's label and help text.
    		tv.setOnClickListener(new BackClickListener(this));
            type.setOnClickListener(new ThemeHelpClickListener(this, text, help));
    	}
        
    	for (int i = 0; i < topImages.length; i++)
    	{
    		View top = inflater.inflate(R.layout.themetop, null);
    		top.findViewById(R.id.infobar).setBackgroundResource(topImages[i]);
            topCarousel.addView(top);
            ImageView iv = (ImageView) top.findViewById(R.id.top_left);
            ImageView iv2 = (ImageView) top.findViewById(R.id.top_right);
            iv.setOnClickListener(previousTopListener);
            iv2.setOnClickListener(nextTopListener);
            
            if (i == 0)
                iv.setVisibility(View.GONE);
            
            if (i == (topImages.length - 1))
                iv2.setVisibility(View.GONE);
    	}
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        // Read before the list-style pages are built, because each page's icon is set from it.
        folderStyle = settings.getInt("folderstyle", 0);
        
        // Guards against a stored index beyond the table; for example, 12 with ten icons becomes
        // 0.
        if (folderStyle >= folderIcons.length)
            folderStyle = 0;
        
        for (int i = 0; i < bottomBackgrounds.length; i++)
        {
            View bottom = inflater.inflate(R.layout.themebottom, null);
            View bar = bottom.findViewById(R.id.bottombar);
            bar.setBackgroundResource(bottomBackgrounds[i]);
            bottomCarousel.addView(bottom);
            ImageView ib = (ImageView) bottom.findViewById(R.id.icon);
            ImageView iv = (ImageView) bottom.findViewById(R.id.bottom_left);
            ImageView iv2 = (ImageView) bottom.findViewById(R.id.bottom_right);
            iv.setOnClickListener(previousBottomListener);
            iv2.setOnClickListener(nextBottomListener);
            
            // INVISIBLE, unlike the GONE used on the other carousels, keeps the hidden arrow's
            // space, so the bar does not shift on the end pages.
            if (i == 0)
                iv.setVisibility(View.INVISIBLE);
            
            if (i == (bottomBackgrounds.length - 1))
                iv2.setVisibility(View.INVISIBLE);
            
            ib.setImageResource(folderIcons[folderStyle]);
    		bar.setOnClickListener(new FolderStyleClickListener(this));
            // Registered so that FolderStyleClickListener can change this icon later.
            folderIconViews.add(ib);
        }        
        // Restoring saved pages waits until the first pre-draw, after layout; each listener
        // removes itself once it has run.
        carousel.getViewTreeObserver().addOnPreDrawListener(new ThemeRestoreListener(this));
        topCarousel.getViewTreeObserver().addOnPreDrawListener(new TopRestoreListener(this));
        bottomCarousel.getViewTreeObserver().addOnPreDrawListener(new ListStyleRestoreListener(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saves on every pause, so the choices persist however the screen is left; commit writes
        // synchronously.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("theme", carousel.currentPage);
        editor.putInt("top", topCarousel.currentPage);
        editor.putInt("liststyle", bottomCarousel.currentPage);
        editor.putInt("folderstyle", folderStyle);
        editor.commit();
    }
    
}
