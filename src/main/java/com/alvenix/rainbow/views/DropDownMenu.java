/*
 * Builds a row of equal-width text tabs, each of which opens its own view in a drop-down panel
 * laid over a content view, with a tinted mask behind the panel. setupMenu must run first: it
 * fills tabBar with tabs at even child indices and dividers at odd ones. It also places the
 * content, the mask and the panel container at indices 0, 1 and 2 of the given FrameLayout, with
 * popup view i as container child i. A tab click calls toggleTab, which opens, switches or closes
 * the panel, and closeMenu or a tap on the mask closes it. selectedIndex tracks the open tab as a
 * tabBar child index, and headFlags, set through setHead, marks tabs drawn in the selected color
 * with headArrowRes while they are not open.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.util.ChannelUtils;

import java.util.List;

/**
 * 下拉菜单组件
 */
public class DropDownMenu extends LinearLayout {
    /**
     * One flag per tab position, not per tabBar child index; a true flag keeps that tab in the
     * selected text color with headArrowRes while its panel is not open. toggleTab reads it for
     * every tab other than the clicked one, so setHead is expected to supply at least as many
     * entries as there are tabs before any tab is clicked.
     */
    public boolean[] headFlags;

    public interface OnMenuClickListener {
        void onItemClick(int position);
    }

    OnMenuClickListener menuClickListener;
    /**
     * tabBar child index of the open tab, so it is always even (tab position times two), or -1
     * when the panel is closed; e.g. the third tab is index 4.
     */
    private int selectedIndex = -1;
    private LinearLayout tabBar;
    private int dividerColor = 0xffcccccc;
    private int selectedTextColor = 0xff890c85;
    private int textColor = 0xff111111;//black
    private int maskColor = 0x88888888;//gray
    /**
     * Pixel size; when dd06TextSize is present, getDimensionPixelSize replaces it with the
     * converted dimension, and addTab applies it with COMPLEX_UNIT_PX so it is not scaled a second
     * time.
     */
    private int textSize = 14;//px
    private int activeArrowRes; //选中的图标
    private int headArrowRes;
    private int arrowRes;   //未选中的图标
    /**
     * Fraction of ChannelUtils.getScreenSize(...).y given to the panel container in setupMenu;
     * e.g. 0.6 times a y of 1920 gives 1152 px.
     */
    private float popupHeightRatio = 0.6f;
    /**
     * Holds one popup view per tab, child i for tab position i; toggleTab reaches it by dividing
     * the tabBar index by two.
     */
    private FrameLayout popupContainer;
    private View maskView;
    /**
     * When true, a tab click runs toggleTab 100 ms later through a Handler instead of immediately.
     */
    boolean delay = false;


    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styling attributes, falling back to the fields' initial values; the arrow resource
     * ids fall back to 0 because they have no initializer. It then adds the tab bar as child 0 and
     * a thin bottom divider as child 1 of this vertical layout.
     */
    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // init styled attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // Each attribute is read through its R.styleable.DropDownMenu_* index constant.
        int downMenuBottomColor = a.getColor(R.styleable.DropDownMenu_dd00UnderlineColor, 0xffcccccc);
        dividerColor = a.getColor(R.styleable.DropDownMenu_dd01DividerColor, dividerColor);
        selectedTextColor = a.getColor(R.styleable.DropDownMenu_dd02SelectedTextColor, selectedTextColor);
        textColor = a.getColor(R.styleable.DropDownMenu_dd03TextColor, textColor);
        int tabBarColor = a.getColor(R.styleable.DropDownMenu_dd04TabBarColor, 0xffffffff);
        maskColor = a.getColor(R.styleable.DropDownMenu_dd05MaskColor, maskColor);
        textSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_dd06TextSize, textSize);
        activeArrowRes = a.getResourceId(R.styleable.DropDownMenu_dd07SelectedArrow, activeArrowRes);
        arrowRes = a.getResourceId(R.styleable.DropDownMenu_dd08Arrow, arrowRes);
        headArrowRes = a.getResourceId(R.styleable.DropDownMenu_dd09HeadArrow, headArrowRes);
        popupHeightRatio = a.getFloat(R.styleable.DropDownMenu_dd10MenuHeightPercent, popupHeightRatio);
        a.recycle();
        // init tabBar
        tabBar = new LinearLayout(context);
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(tabBarColor);
        tabBar.setLayoutParams(tabLayoutParams);
        addView(tabBar, 0);
        // init bottom divider
        View bottomDivider = new View(getContext());
        // dpToPx(0.5f) gives at least 1 px at densities of 1 or more; e.g. 0.5 dp at density 2 is
        // 1.0 + 0.5, truncated to 1 px.
        bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.5f)));
        bottomDivider.setBackgroundColor(downMenuBottomColor);
        addView(bottomDivider, 1);
    }

    /**
     * @param childView tab项
     */
    private void toggleTab(View childView) {

        int index = 0;

        // Visits only even children, the tabs, because addTab puts a divider after every tab
        // except the last; index / 2 maps back to the tab position and to its panel child.
        for (index = 0; index < tabBar.getChildCount(); index += 2) {
            if (childView == tabBar.getChildAt(index)) {
                // Clicking the open tab closes the panel, and the loop still goes on to restyle
                // the other tabs and hide their panels.
                if (selectedIndex == index) {
                    closeMenu();
                } else {
                    // From the closed state, the container and mask become visible with entry
                    // animations. When switching from another open tab, only the new panel child
                    // is shown here; the old one is hidden in this same loop by the branch for the
                    // other tabs.
                    if (selectedIndex == -1) {
                        popupContainer.setVisibility(View.VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        popupContainer.getChildAt(index / 2).setVisibility(View.VISIBLE);
                    } else {
                        popupContainer.getChildAt(index / 2).setVisibility(View.VISIBLE);
                    }

                    // Recorded so that closeMenu and setTabText later act on this tab.
                    selectedIndex = index;
                    // 按下颜色
                    ((TextView) tabBar.getChildAt(index)).setTextColor(selectedTextColor);
                    ((TextView) tabBar.getChildAt(index)).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, getResources().getDrawable(activeArrowRes));
                }
            } else { // 其他tab
                //头部tab判断
                if (headFlags[index / 2]) {
                    ((TextView) tabBar.getChildAt(index)).setTextColor(selectedTextColor);
                    ((TextView) tabBar.getChildAt(index)).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, getResources().getDrawable(headArrowRes));

                } else {
                    ((TextView) tabBar.getChildAt(index)).setTextColor(textColor);
                    ((TextView) tabBar.getChildAt(index)).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, getResources().getDrawable(arrowRes));
                }
                // Every tab that was not clicked has its panel hidden, so after a switch only the
                // clicked tab's panel stays visible.
                popupContainer.getChildAt(index / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the tab for position i as a single-line TextView, ellipsized at the end, with the
     * arrow drawn below its text. It then appends a divider unless this is the last tab, so n tabs
     * give 2n-1 tabBar children.
     */
    private void addTab(List<String> tabTexts, final int i) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Zero width with weight 1 makes the tabs split the bar's width equally, apart from the
        // dividers.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setTextColor(textColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(arrowRes));
        tab.setText(tabTexts.get(i));
        tab.setPadding(dpToPx(5), dpToPx(10), dpToPx(5), dpToPx(10));
        tab.setCompoundDrawablePadding(dpToPx(5));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With delay set, the menu listener below fires before the panel toggles, because
                // only toggleTab is posted.
                if (delay) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            toggleTab(tab);
                        }
                    }, 100);
                } else {
                    toggleTab(tab);
                }

                // Receives the tab position i, not the tabBar child index that selectedIndex uses.
                if (menuClickListener != null) {
                    menuClickListener.onItemClick(i);
                }

            }
        });

        tabBar.addView(tab);

        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dpToPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
            // These margins are raw pixels, unlike the dp-converted width.
            dividerParams.setMargins(0, 8, 0, 8);
            view.setLayoutParams(dividerParams);
            view.setBackgroundColor(dividerColor);
            tabBar.addView(view);
        }

    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel; e.g. 5 dp at
     * density 2.75 is 13.75 + 0.5, which gives 14 px.
     */
    public int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Restores the open tab to the plain color and arrow and hides the container and mask with
     * exit animations. refreshTabs then reapplies head styling, which overrides the plain look if
     * that tab is flagged. Does nothing when no tab is open.
     */
    public void closeMenu() {

        if (selectedIndex != -1) {
            ((TextView) tabBar.getChildAt(selectedIndex)).setTextColor(textColor);
            ((TextView) tabBar.getChildAt(selectedIndex)).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, ContextCompat.getDrawable(getContext(), arrowRes));
            popupContainer.setVisibility(View.GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            // Cleared before refreshTabs so that no tab counts as open there, and flagged tabs get
            // headArrowRes rather than activeArrowRes.
            selectedIndex = -1;
            refreshTabs();
        }

    }

    /**
     * Builds the tabs, then stacks contentView, the mask and the panel container at indices 0, 1
     * and 2 of parent. Entry i of tabTexts pairs with entry i of popupViews.
     */
    public void setupMenu(List<String> tabTexts, List<View> popupViews, View contentView, FrameLayout parent) {

        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException(
                    "params not match, tabTexts.size() should be equal popupViews.size()");
        }
        // Removes earlier tabs and dividers so that a repeated call rebuilds the bar instead of
        // appending to it.
        if (tabBar != null && tabBar.getChildCount() > 0) {
            tabBar.removeAllViews();
        }
        for (int i = 0; i < tabTexts.size(); ++i) {
            addTab(tabTexts, i);
        }

        parent.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // A tap on the tinted area outside the panel closes the menu.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        parent.addView(maskView, 1);
        maskView.setVisibility(GONE);

        // After the two insertions above, index 2 holds whatever was at index 0 before this call;
        // it is removed so that the container takes that slot.
        if (parent.getChildAt(2) != null) {
            parent.removeViewAt(2);
        }

        popupContainer = new FrameLayout(getContext());
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ChannelUtils.getScreenSize(getContext()).y * popupHeightRatio)));
        popupContainer.setVisibility(GONE);
        parent.addView(popupContainer, 2);
        // Popup i becomes container child i, matching the position that toggleTab derives with
        // index / 2; each popup gets full width and wrap-content height.
        for (int i = 0; i < popupViews.size(); ++i) {
            popupViews.get(i).setLayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }

    }

    /**
     * 切换头部图标
     */
    public void refreshTabs() {
        // Does nothing until setHead has supplied flags; i steps over the dividers in the same way
        // as in toggleTab.
        if (headFlags != null) {
            for (int i = 0; i < tabBar.getChildCount(); i += 2) {
                if (headFlags[i / 2]) {
                    // A flagged tab keeps the selected color whether or not it is open; only its
                    // arrow changes, activeArrowRes while open and headArrowRes otherwise.
                    if (selectedIndex == i) {
                        ((TextView) tabBar.getChildAt(i)).setTextColor(selectedTextColor);
                        ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null, ContextCompat.getDrawable(getContext(), activeArrowRes));
                    } else {
                        ((TextView) tabBar.getChildAt(i)).setTextColor(selectedTextColor);
                        ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null, ContextCompat.getDrawable(getContext(), headArrowRes));
                    }
                } else {
                    ((TextView) tabBar.getChildAt(i)).setTextColor(textColor);
                    ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, ContextCompat.getDrawable(getContext(), arrowRes));
                }
            }
        }
    }

    /**
     * 点击tab后是否延时100毫秒再切换
     */
    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    /**
     * Keeps a reference to the array itself; changes to it show at the next toggleTab or
     * refreshTabs, neither of which this method calls.
     */
    public void setHead(boolean[] headFlags) {

        this.headFlags = headFlags;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * tab是否可点击
     */
    public void setTabClickable(boolean clickable) {
        // Affects only even children, the tabs, and leaves dividers alone; tabs created by a later
        // setupMenu call are not affected.
        for (int i = 0; i < tabBar.getChildCount(); i += 2) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }


    /**
     * 菜单内容变换 tab保持与菜单一致
     */
    public void setTabText(String menuTabText) {
        // Renames only the open tab, so its label follows the panel's current choice; when the
        // menu is closed, the call has no effect.
        if (selectedIndex != -1) {
            ((TextView) tabBar.getChildAt(selectedIndex)).setText(menuTabText);
        }
    }
}
