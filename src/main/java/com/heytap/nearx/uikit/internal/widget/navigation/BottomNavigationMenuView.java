/*
 * A LinearLayout row kept in step with a MenuBuilder by a NavigationPresenter: initialize stores
 * the menu, buildMenuView inflates one child per visible item, and updateMenuView rebinds children
 * to items by position through bindItemView, which subclasses extend. Every appearance setter
 * except setNeedTextAnim stores its value and rebinds at once, so they can run before or after a
 * build. buildMenuView uses the presenter, so setPresenter must come first.
 */
package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import com.heytap.nearx.uikit.R;

import java.util.ArrayList;

/**
 * Lays out one item view (icon over label) per visible menu item, in a row. The item whose id is
 * selectedItemId is drawn in the selected state; a click performs the item's menu action.
 */
public class BottomNavigationMenuView extends LinearLayout implements MenuView {

    private static final long ANIMATION_DURATION = 200L;

    private NavigationPresenter presenter;
    private MenuBuilder menu;
    private ColorStateList iconTintList;
    private ColorStateList itemTextColor;
    private int itemBackgroundRes;
    private int itemTextSize;
    /**
     * Written into each item's layout params on every bind, so by default items wrap their
     * content.
     */
    private int itemHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Set by buildMenuView and updateItemSelected; bindItemView draws the item with this id as
     * selected.
     */
    private int selectedItemId;
    private int tipsNumber;
    private int tipsType = -1;
    private boolean needTextAnim;
    /**
     * A position among the visible items, not an item id.
     */
    private int enlargeItemIndex = -1;

    public BottomNavigationMenuView(Context context) {
        this(context, null);
    }

    public BottomNavigationMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Duration of the bar's fade in and out. */
    public static long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    public void setPresenter(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    public ColorStateList getIconTintList() {
        return iconTintList;
    }

    public void setIconTintList(ColorStateList tint) {
        iconTintList = tint;
        updateMenuView();
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(ColorStateList textColor) {
        itemTextColor = textColor;
        updateMenuView();
    }

    public int getItemBackgroundRes() {
        return itemBackgroundRes;
    }

    public void setItemBackgroundRes(int background) {
        itemBackgroundRes = background;
        updateMenuView();
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    /** Label size in pixels. */
    public void setItemTextSize(int size) {
        itemTextSize = size;
        updateMenuView();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        updateMenuView();
    }

    /** Tips on every item: type 0 a dot, type 1 the number; -1 none. */
    public void setTips(int number, int type) {
        tipsNumber = number;
        tipsType = type;
        updateMenuView();
    }

    public void setNeedTextAnim(boolean textAnim) {
        needTextAnim = textAnim;
    }

    /** The item at index shows its icon enlarged; -1 none. */
    public void setEnlargeItemIndex(int index) {
        enlargeItemIndex = index;
        updateMenuView();
    }

    public void clearItemViews() {
        removeAllViews();
    }

    /** Rebuilds the item views from the menu. */
    public void buildMenuView() {
        // Old children go first, so a rebuild never keeps stale views; with no menu the row stays
        // empty.
        removeAllViews();
        if (menu == null) {
            return;
        }
        ArrayList<MenuItemImpl> items = menu.getVisibleItems();
        // The first visible item is the default selection and any checked item overrides it, the
        // last checked one winning: items 10, 20, 30 with 20 checked gives 20; an empty menu gives
        // 0.
        selectedItemId = items.isEmpty() ? 0 : items.get(0).getItemId();
        for (MenuItemImpl item : items) {
            // Items become checkable without the menu rebuilding this view again.
            presenter.setUpdateSuspended(true);
            item.setCheckable(true);
            presenter.setUpdateSuspended(false);
            if (item.isChecked()) {
                selectedItemId = item.getItemId();
            }
            // Inflated against this row but not attached, so it gets this layout's params, which
            // bindItemView later gives a height.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.nx_navigation_item_view, this, false);
            // An action the menu's callback doesn't consume checks the item.
            itemView.setOnClickListener(v -> {
                if (!menu.performItemAction(item, presenter, 0)) {
                    item.setChecked(true);
                }
            });
            addView(itemView);
        }
        // The child count now equals the visible item count, so the guard in updateMenuView lets
        // this bind through.
        updateMenuView();
    }

    /** Binds every item view to its menu item again. */
    public void updateMenuView() {
        // Children pair with items by position, so before a build, or when the visible items grew
        // or shrank since, this binds nothing rather than pairing views with the wrong items.
        if (menu == null || getChildCount() != menu.getVisibleItems().size()) {
            return;
        }
        ArrayList<MenuItemImpl> items = menu.getVisibleItems();
        for (int i = 0; i < items.size(); i++) {
            bindItemView(getChildAt(i), items.get(i), i);
        }
    }

    /** Selects item without running its action; the selected state follows at once. */
    public void updateItemSelected(MenuItem item) {
        selectedItemId = item.getItemId();
        updateMenuView();
    }

    protected void bindItemView(View itemView, MenuItemImpl item, int index) {
        ImageView icon = itemView.findViewById(R.id.icon);
        TextView label = itemView.findViewById(R.id.normalLable);
        TextView tips = itemView.findViewById(R.id.navigation_tips);
        icon.setImageDrawable(item.getIcon());
        icon.setImageTintList(iconTintList);
        // Scaling changes only drawing, not the measured size, so neighbouring items keep their
        // place.
        float iconScale = index == enlargeItemIndex ? 1.5f : 1f;
        icon.setScaleX(iconScale);
        icon.setScaleY(iconScale);
        label.setText(item.getTitle());
        // A null colour, a zero or negative size and a zero background keep what the layout gave.
        if (itemTextColor != null) {
            label.setTextColor(itemTextColor);
        }
        if (itemTextSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        }
        if (itemBackgroundRes != 0) {
            itemView.setBackgroundResource(itemBackgroundRes);
        }
        itemView.getLayoutParams().height = itemHeight;
        itemView.setEnabled(item.isEnabled());
        boolean selected = item.getItemId() == selectedItemId;
        // isSelected is read before setSelected below, so the fade plays only when an item turns
        // selected, not when an already selected item rebinds.
        if (needTextAnim && selected && !itemView.isSelected()) {
            label.setAlpha(0f);
            label.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        }
        itemView.setSelected(selected);
        // Type 1 with a count of 0 hides the tips, as does any type other than 0 and 1.
        tips.setVisibility(tipsType == 0 || (tipsType == 1 && tipsNumber > 0) ? VISIBLE : GONE);
        tips.setText(tipsType == 1 ? String.valueOf(tipsNumber) : "");
    }
}
