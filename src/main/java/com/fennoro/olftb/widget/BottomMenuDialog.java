/*
 * A bottom-sheet style DialogFragment listing text menu entries, with an optional delete row and a
 * cancel row. Callers set the menus, the delete flag and the listeners on the fragment.
 * onCreateView inflates the layout and wires each row. onCreateDialog supplies a transparent,
 * full-width dialog window. MenuAdapter reads the fragment's menus list directly, so replacing the
 * list through setMenus and notifying the adapter refreshes the rows. Item and delete taps report
 * to their listeners and then dismiss. Cancel dismisses only when no cancel listener is set.
 */
package com.fennoro.olftb.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialog extends DialogFragment {
    /**
     * The root inflated in onCreateView; MenuAdapter.getCount also reads it, so it is set whenever
     * the list is asked for rows.
     */
    View mMenuView;

    /**
     * Starts as an empty list, so the adapter shows zero rows until menus are supplied.
     */
    private List<String> menus=new ArrayList<>();
    public List<String> getMenus() {
        return menus;
    }

    OnDelListener onDelListener;

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    OnCancelListener onCancelListener;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Before the view exists lvMenu is null and only the field changes. The adapter built later
     * reads the new list anyway.
     */
    public void setMenus(List<String> menus) {
        this.menus = menus;
        if (lvMenu != null) {
            ((BaseAdapter) lvMenu.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Read only in onCreateView and getCount, so setShowDel must be called before the view is
     * created to affect visibility.
     */
    boolean isShowDel;

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    OnMenuItemClickListener onMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    ListView lvMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout params from XML are not applied
        // against a container.
        mMenuView = inflater
                .inflate(R.layout.layout_bottom_menu, null);
        mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener takes over fully: the dialog is not dismissed here, so the
                // listener must dismiss it if that is wanted.
                if (onCancelListener == null) {
                    dismiss();
                } else {
                    onCancelListener.onCancel();
                }
            }
        });
        // Taps on the root layout outside the other rows close the dialog.
        mMenuView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete always dismisses, whether or not a listener was set.
                if (onDelListener != null) {
                    onDelListener.onDel();
                }
                dismiss();
            }
        });
        lvMenu=(ListView)mMenuView.findViewById(R.id.lv_menu);
        lvMenu.setAdapter(new MenuAdapter());
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onMenuItemClickListener != null) {
                    // The listener gets the entry text and its index, taken from the current menus
                    // list.
                    onMenuItemClickListener.onMenuItemClick(menus.get(position), position);
                }
                dismiss();
            }
        });
        // Both view_del and tv_del follow isShowDel, so the delete row and the view paired with it
        // are shown or hidden together.
        mMenuView.findViewById(R.id.view_del).setVisibility(isShowDel ? View.VISIBLE : View.GONE);
        mMenuView.findViewById(R.id.tv_del).setVisibility(isShowDel ? View.VISIBLE : View.GONE);


        return mMenuView;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ActionSheet style is applied, and tapping outside the window cancels the dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is taken from the default display, so the window spans the screen width while its
        // height wraps the content.
        lp.width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    public interface OnDelListener {
        public void onDel();
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(String v,int position);
    }

    /**
     * Inner adapter that reads the enclosing fragment's menus and isShowDel.
     */
    class MenuAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // When delete is shown but there are no entries, view_del is hidden. This runs every
            // time the list asks for its count.
            if(menus.size()==0&&isShowDel){
                mMenuView.findViewById(R.id.view_del).setVisibility(View.GONE);
            }
            return BottomMenuDialog.this.menus.size();
        }

        @Override
        public Object getItem(int position) {
            return BottomMenuDialog.this.menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids change whenever the list contents shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // A new row is inflated on every call and convertView is not reused, so each bind
           // creates fresh views.
           View v= LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_menu, null);
            ((TextView)v.findViewById(R.id.item)).setText(menus.get(position));
            return v;
        }
    }

}
