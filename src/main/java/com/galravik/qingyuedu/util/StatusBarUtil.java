/*
 * Makes an activity's status bar transparent, translucent or tinted, and asks certain vendor
 * window implementations to draw dark status bar icons. On API 21 and up most paths set the
 * window's own status bar color. On API 19 and 20 they set FLAG_TRANSLUCENT_STATUS and insert a
 * StatusBarView the height of the bar, either as a colored strip or as a black mask with a given
 * alpha. The public entry points share private helpers that build these views, fit content below
 * the bar, read the bar height and darken a color by an alpha. Below API 19, every public method
 * except the two reflective ones does nothing, and most view-based methods need the layout already
 * set.
 */
package com.galravik.qingyuedu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utilities for set status bar translucent or set status bar color
 */
public class StatusBarUtil {
    /**
     * Alpha used when callers pass none: 112 of 255, about 44 percent. It serves both as the
     * opacity of the black mask and as the darkening amount in blendColorWithAlpha.
     */
    public final static int DEFAULT_ALPHA = 112;

    /**
     * 设置透明状态栏(只支持4.4以上版本)
     */
    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatusWithMask(activity, DEFAULT_ALPHA);
    }

    /**
     * 设置透明状态栏(只支持4.4以上版本)
     *
     * @param alpha 半透明的Mask的透明值
     */
    public static void setTranslucentStatusWithMask(Activity activity, int alpha) {
        // Flags and content fitting are applied first, then a black strip of the given alpha is
        // laid over the top of the content frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlags(activity);
            setContentMask(activity, alpha);
        }
    }

    /**
     * 为content增加一个蒙版View
     */
    private static void setContentMask(Activity activity, int alpha) {
        // Index 0 of the content frame holds the activity's layout, so any child at index 1 is
        // treated as a mask from an earlier call and only recolored. This keeps repeated calls
        // from stacking masks. Example: alpha 112 gives argb(112, 0, 0, 0).
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentView.getChildCount() > 1) {
            contentView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            contentView.addView(createMaskView(activity, alpha));
        }
    }

    /**
     * 设置透明状态栏(只支持4.4以上版本)
     */
    public static void setTranslucentStatusFlags(Activity activity) {
        // Makes the bar see-through, then sets the activity's root layout to fit system windows,
        // so its content is laid out below the bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucentFlags(activity);
            setContentFitSystemWindows(activity);
        }
    }

    /**
     * 设置透明状态栏(只支持4.4以上版本)
     */
    public static void setTranslucentStatusBasic(Activity activity) {
        // Unlike setTranslucentStatusFlags, only the translucent flag is used on every API from 19
        // up. On 21+ the platform's own translucent status background therefore stays, instead of
        // a fully transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentFitSystemWindows(activity);
        }
    }

    /**
     * 使状态栏透明(只支持4.4以上版本)
     */
    @TargetApi(19)
    private static void setStatusBarTranslucentFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 5.0以上版本清除半透明状态栏标志，改为设置透明颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Only this branch also makes the navigation bar translucent; the API 19/20 branch
            // leaves it unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // 设置成透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // setStatusBarColor does not exist before API 21, so the translucent flag alone lets
            // content draw under the bar.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏的颜色(默认透明度)
     *
     * @param activity 需要设置的Activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
    }

    /**
     * 设置状态栏的颜色
     *
     * @param activity        需要设置的Activity
     * @param color           状态栏颜色值
     * @param statusBarAlpha  状态栏透明度
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int statusBarAlpha) {
        // On API 21+ the blended color is set directly on the window. setStatusBarColor only takes
        // effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared,
        // which is why the flags change first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, statusBarAlpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 19/20 a StatusBarView sits at index 0 of the decor view. When one is already
            // there it is recolored, so repeat calls change the color without adding views.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            if (decorView.getChildCount() > 0 && decorView.getChildAt(0) instanceof StatusBarView) {
                decorView.getChildAt(0).setBackgroundColor(blendColorWithAlpha(color, statusBarAlpha));
            } else {
                decorView.addView(createStatusBarViewWithAlpha(activity, color, statusBarAlpha), 0);
            }
            // Fitting the content root keeps the layout below the inserted strip instead of under
            // it.
            setContentFitSystemWindows(activity);
        }
    }

    /**
     * 设置状态栏的颜色(全透明状态)
     *
     * @param activity        需要设置的Activity
     * @param color           状态栏颜色值
     */
    public static void setStatusBarColorFull(Activity activity, int color) {
        // Alpha 0 makes blendColorWithAlpha return the color's RGB unchanged and fully opaque.
        setStatusBarColorWithAlpha(activity, color, 0);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的Activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColorCompat(Activity activity, int color) {
        // Takes the view-based path on every API from 19 up, including 21+. The color is applied
        // as given, without blending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            if (decorView.getChildCount() > 0 && decorView.getChildAt(0) instanceof StatusBarView) {
                decorView.getChildAt(0).setBackgroundColor(color);
            } else {
                decorView.addView(createStatusBarView(activity, color), 0);
            }
            setContentFitSystemWindows(activity);
        }
    }

    /**
     * 设置Drawer的状态栏颜色
     */
    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, int color) {
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, DEFAULT_ALPHA);
    }

    /**
     * 设置全透明的Drawer的状态栏
     */
    public static void setDrawerStatusBarFull(Activity activity, DrawerLayout drawerLayout, int color) {
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, 0);
    }

    /**
     * 设置Drawer的状态栏颜色
     */
    public static void setDrawerStatusBarColorWithAlpha(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        // drawerLayout child 0 is taken as the content and child 1 as the menu; both must be
        // ViewGroups or the casts throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // 内容布局
            ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
            // The strip lives inside the drawer's content layout rather than the decor view. If
            // one is already at index 0, it is recolored instead of being added again.
            if (contentViewGroup.getChildCount() > 0 && contentViewGroup.getChildAt(0) instanceof StatusBarView) {
                contentViewGroup.getChildAt(0).setBackgroundColor(blendColorWithAlpha(color, alpha));
            } else {
                contentViewGroup.addView(createStatusBarView(activity, color), 0);
            }

            // 如果内容布局不是LinearLayout，给它的第二个子View设置状态栏高度的顶部Padding
            if (!(contentViewGroup instanceof LinearLayout)) {
                View view = contentViewGroup.getChildAt(1);
                if (view != null) {
                    view.setPadding(0, getStatusBarHeight(activity), 0, 0);
                }
            }

            // 抽屉菜单布局
            ViewGroup menuViewGroup = (ViewGroup) drawerLayout.getChildAt(1);

            // 将FitsSystemWindow设置成false
            drawerLayout.setFitsSystemWindows(false);
            // Fitting is turned off on the drawer, content and menu, so the strip and padding
            // above are the only offset from the bar and the menu can draw beneath it.
            contentViewGroup.setFitsSystemWindows(false);
            contentViewGroup.setClipToPadding(true);
            menuViewGroup.setFitsSystemWindows(false);

            // 设置半透明黑色膜
            setContentMask(activity, alpha);
        }
    }

    /**
     * 设置Drawer的状态栏颜色(只支持4.4以上版本)
     *
     * @param activity       需要设置的Activity
     * @param drawerLayout   设置的DrawerLayout
     * @param statusBarColor 状态栏颜色值
     */
    public static void setDrawerStatusBarCompat(Activity activity, DrawerLayout drawerLayout, int statusBarColor) {
        // Same layout steps as setDrawerStatusBarColorWithAlpha, with three differences. The
        // window always uses FLAG_TRANSLUCENT_STATUS, even on API 21+. No mask is added. An
        // existing strip is recolored with the default alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 内容布局
            ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
            if (contentViewGroup.getChildCount() > 0 && contentViewGroup.getChildAt(0) instanceof StatusBarView) {
                contentViewGroup.getChildAt(0).setBackgroundColor(blendColorWithAlpha(statusBarColor, DEFAULT_ALPHA));
            } else {
                contentViewGroup.addView(createStatusBarView(activity, statusBarColor), 0);
            }

            // 如果内容布局不是LinearLayout，给它的第二个子View设置状态栏高度的顶部Padding
            if (!(contentViewGroup instanceof LinearLayout)) {
                View view = contentViewGroup.getChildAt(1);
                if (view != null) {
                    view.setPadding(0, getStatusBarHeight(activity), 0, 0);
                }
            }

            // 抽屉菜单布局
            ViewGroup menuViewGroup = (ViewGroup) drawerLayout.getChildAt(1);

            // 将FitsSystemWindow设置成false
            drawerLayout.setFitsSystemWindows(false);
            contentViewGroup.setFitsSystemWindows(false);
            contentViewGroup.setClipToPadding(true);
            menuViewGroup.setFitsSystemWindows(false);
        }
    }

    /**
     * 带抽屉的透明状态栏(4.4及其以上版本)
     */
    public static void setDrawerTranslucentStatus(Activity activity, DrawerLayout drawerLayout) {
        setDrawerTranslucentStatusWithMask(activity, drawerLayout, DEFAULT_ALPHA);
    }

    /**
     * 带抽屉的透明状态栏(4.4及其以上版本)
     */
    public static void setDrawerTranslucentStatusWithMask(Activity activity, DrawerLayout drawerLayout, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The bar is made clear for the drawer first; then a black mask of the given alpha
            // covers the content top.
            setDrawerTranslucentStatusFlags(activity, drawerLayout);
            setContentMask(activity, alpha);
        }
    }

    /**
     * 带抽屉的透明状态栏(4.4及其以上版本)
     */
    public static void setDrawerTranslucentStatusFlags(Activity activity, DrawerLayout drawerLayout) {
        // No strip is inserted here. The child at index 1 of non-LinearLayout content is still
        // padded by the bar height, while child 0 stays unpadded under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // 内容布局
            ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);

            // 如果内容布局不是LinearLayout，给它的第二个子View设置状态栏高度的顶部Padding
            if (!(contentViewGroup instanceof LinearLayout)) {
                View view = contentViewGroup.getChildAt(1);
                if (view != null) {
                    view.setPadding(0, getStatusBarHeight(activity), 0, 0);
                }
            }

            // 抽屉菜单布局
            ViewGroup menuViewGroup = (ViewGroup) drawerLayout.getChildAt(1);

            // 将FitsSystemWindow设置成false
            drawerLayout.setFitsSystemWindows(false);
            contentViewGroup.setFitsSystemWindows(false);
            contentViewGroup.setClipToPadding(true);
            menuViewGroup.setFitsSystemWindows(false);
        }
    }

    /**
     * 带抽屉菜单的透明状态栏(4.4以上版本)
     */
    public static void setDrawerTranslucentStatusBasic(Activity activity, DrawerLayout drawerLayout) {
        // Here the content fits system windows, so it is kept below the bar. The menu and drawer
        // do not, which lets the menu extend beneath the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
            contentViewGroup.setFitsSystemWindows(true);
            contentViewGroup.setClipToPadding(true);

            ViewGroup menuViewGroup = (ViewGroup) drawerLayout.getChildAt(1);
            menuViewGroup.setFitsSystemWindows(false);

            drawerLayout.setFitsSystemWindows(false);
        }
    }

    /**
     * 使view延伸到状态栏下方(4.4以上版本)
     */
    public static void setViewTopMargin(Activity activity,View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The window gets FLAG_TRANSLUCENT_STATUS on every API from 19 up. On 19 and 20 only,
            // a default-alpha mask is also laid over the content top.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setContentMask(activity,DEFAULT_ALPHA);
            }
            // The view's layout params must be MarginLayoutParams or the cast throws. The top
            // margin becomes minus the bar height, for example -72 px for a 72 px bar, pulling the
            // view up under the bar.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMargins(0,-getStatusBarHeight(activity),0,0);
        }
    }

    /**
     * 为window对象设置透明着色状态栏
     */
    public static void setWindowTransparentStatusBar(Window window) {
        // Accepts any Window, such as a dialog's; null is ignored.
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowStatusBarTransparentColor(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addWindowTranslucentFlag(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setWindowStatusBarTransparentColor(Window window) {
        // android.R.color.transparent is fully transparent, the same value as Color.TRANSPARENT.
        window.setStatusBarColor(window.getContext().getResources()
                .getColor(android.R.color.transparent));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void addWindowTranslucentFlag(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 设置miui的状态栏是否白底黑字
     */
    public static boolean setMiuiStatusBarDarkMode(Activity mContext, boolean darkmode) {
        // result starts true and turns false on any exception. The flags class is loaded by name,
        // its static flag is read by reflection, and setExtraFlags is looked up on the window's
        // runtime class. Where any of these is absent, the lookup throws and false is returned.
        boolean result = true;
        Class<? extends Window> clazz = mContext.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and then a mask. Passing darkModeFlag as the mask
            // changes only that bit: it is set when darkmode is true and cleared by the 0 value
            // otherwise.
            extraFlagField.invoke(mContext.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 设置魅族状态栏字体是否为黑色
     */
    public static boolean setMeizuStatusBarDarkMode(final Activity activity,
                                                    boolean dark) {
        // Returns false for a null activity or for any reflection failure; such failures are
        // swallowed without logging.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                // The flag constant is static, so it is read with a null target; the flags word is
                // read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);

                // Example: value 0b0100 and bit 0b0001 give 0b0101 when dark, and stay 0b0100 when
                // not. No other bit is touched.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                // Writing the attributes back through setAttributes is what applies the changed
                // flag to the window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 创建半透明矩形 View
     *
     * @param alpha 透明值
     * @return 半透明 View
     */
    private static StatusBarView createMaskView(Activity activity, int alpha) {
        // A black strip of the given alpha, full width and exactly as tall as the status bar.
        StatusBarView statusView = new StatusBarView(activity);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(activity));
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusView;
    }

    /**
     * 创建指定颜色的矩形 View，Android 4.4 以上版本才能使用
     */
    private static StatusBarView createStatusBarView(Activity activity, int color) {
        // Same size as the mask view, but filled with the color exactly as given.
        StatusBarView statusBarView = new StatusBarView(activity);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 创建指定颜色和透明度的矩形 View，Android 4.4 以上版本才能使用
     */
    private static StatusBarView createStatusBarViewWithAlpha(Activity activity, int color, int statusBarAlpha) {
        // Filled with the color after darkening by statusBarAlpha; for example, 0xFFFF8000 with
        // 112 becomes rgb(143, 72, 0).
        StatusBarView statusBarView = new StatusBarView(activity);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColorWithAlpha(color, statusBarAlpha));
        return statusBarView;
    }

    /**
     * 设置根布局参数
     */
    private static void setContentFitSystemWindows(Activity activity) {
        // Child 0 of android.R.id.content is the layout set by setContentView. It must exist and
        // be a ViewGroup, so this only works after the layout is set. Clip-to-padding keeps
        // children out of the padded area.
        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup contentParent = (ViewGroup) contentViewGroup.getChildAt(0);
        contentParent.setFitsSystemWindows(true);
        contentParent.setClipToPadding(true);
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimen in pixels. If the lookup returns 0,
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 计算状态栏颜色
     *
     * @param color color值
     * @param alpha alpha值
     * @return 最终的状态栏颜色
     */
    private static int blendColorWithAlpha(int color, int alpha) {
        // Darkens toward black by scaling each RGB channel by 1 - alpha/255, rounding by adding
        // 0.5 before truncation. The input's own alpha is dropped and the result is opaque.
        // Example: 0xFFFF8000 with alpha 112 gives a multiplier of about 0.561, turning red 255
        // into 143, green 128 into 72 and blue 0 into 0. Alpha 0 keeps the color and 255 gives
        // black; values in 0..255 keep every channel in 0..255.
        float multiplier = 1.0f - alpha / 255.0f;
        int red = (int) (((color >> 16) & 0xff) * multiplier + 0.5);
        int green = (int) (((color >> 8) & 0xff) * multiplier + 0.5);
        int blue = (int) ((color & 0xff) * multiplier + 0.5);
        return Color.rgb(red, green, blue);
    }

}
