/*
 * Supplies the rows of a navigation menu: a fixed list of labelled entries built once in the
 * constructor, with one divider near the end. Menu rows are recycled through a holder kept in the
 * view tag, while the divider is inflated fresh and disabled for clicks. Clicking an entry writes
 * a choice into the static MainActivity.index and restarts MainActivity, logs out, or shows an
 * about screen. The entry whose position equals MainActivity.index is drawn highlighted. The
 * context must be an Activity, because the click handlers cast it in order to finish it.
 */
package bridetia.statusbook.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.HelpUtils;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;

public class GlobalMenuAdapter extends ArrayAdapter<GlobalMenuAdapter.GlobalMenuItem> {

	public static final View flagcolor = null;
	/**
	 * View type values must lie in 0..getViewTypeCount()-1 for the list's view recycling.
	 */
	private static final int TYPE_MENU_ITEM = 0;
	private static final int TYPE_DIVIDER = 1;

	private final List<GlobalMenuItem> menuItems = new ArrayList<GlobalMenuItem>();
	private final LayoutInflater inflater;
	AlertDialog alertDialog;
	public GlobalMenuAdapter(Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
		// Any exception while building the dialog is swallowed so the menu items are still set up.
		try{
		alertDialog = new AlertDialog.Builder(context).create();

	      // Setting Dialog Title
	      alertDialog.setTitle("StatusBook");
	      // Setting Dialog Message
	      alertDialog.setMessage("\t\t\t\tStatusBook\n\n StatusBook is a social network which helps to share, post, copy, like, dislike, comments on status messages.\n\n         Ⓒ Sample Corp 2015\n\n        Website:- www.sampleco.example");
	      // Setting OK Button
	      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	    });
		}catch(Exception e){
			
		}
		setupMenuItems();
	}

	/**
	 * Resulting positions: 0 All, 1 You Liked, 2 Friends Post, 3 to 11 categories, 12 divider, 13
	 * Logout, 14 About; the click switch in getView depends on these positions, so reordering must
	 * update it.
	 */
	private void setupMenuItems() {
		menuItems.add(new GlobalMenuItem(R.drawable.ic_global_menu_search, "All"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "You Liked"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Friends Post"));

		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Love"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Friendship"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Positive"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Family"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Respect"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Attitude"));

		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Funny"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Inspiration"));
		menuItems.add(new GlobalMenuItem(R.drawable.ic_heart_outline_grey, "Others"));
		menuItems.add(GlobalMenuItem.dividerMenuItem());
		menuItems.add(new GlobalMenuItem(0, "Logout"));
		menuItems.add(new GlobalMenuItem(0, "About"));

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GlobalMenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return menuItems.get(position).isDivider ? TYPE_DIVIDER : TYPE_MENU_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, menu row and divider, so the list never hands a divider view to a menu row.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemViewHolder holder;

		// Final copy so the click listener below can capture this row's position.
		final int pos = position;
		View view;

		if (getItemViewType(position) == TYPE_MENU_ITEM) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_global_menu, parent, false);
				holder = new MenuItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MenuItemViewHolder) convertView.getTag();
			}

			// Set on every call because a recycled view may have served another position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;

					switch (pos) {

					// Positions 1 and 2 pass codes 99 and 88 to MainActivity rather than their
					// positions.
					case 1:
						MainActivity.index = 99;
						v.setBackgroundColor(0x7d367fb3);

						// The current activity is finished and a new MainActivity started so it
						// reads the updated index.
						intent = new Intent(v.getContext(), MainActivity.class);
						((Activity) getContext()).finish();
						getContext().startActivity(intent);
						break;

					case 2:
						MainActivity.index = 88;
						v.setBackgroundColor(0x7d367fb3);

						intent = new Intent(v.getContext(), MainActivity.class);
						((Activity) getContext()).finish();
						getContext().startActivity(intent);
						break;
					// Logout removes the stored login value, closes and clears any active session,
					// finishes both the login and current activities, then starts LoginActivity
					// again.
					case 13:
						LoginActivity.slogin.removeValue("sucess");
						if (Session.getActiveSession() != null) {
							Session.getActiveSession().closeAndClearTokenInformation();
						}
						Session.setActiveSession(null);

						System.out.println("deleted");
						LoginActivity.finis.finish();
						intent = new Intent(v.getContext(), LoginActivity.class);
						((Activity) getContext()).finish();
						getContext().startActivity(intent);
						break;
					case 14:
						 HelpUtils.showAbout((Activity)getContext());
						break;

					default:

						// All, the categories and any other enabled position pass their own
						// position as the index.
						MainActivity.index = pos;

						v.setBackgroundColor(0x7d367fb3);
						intent = new Intent(v.getContext(), MainActivity.class);
						((Activity) getContext()).finish();
						getContext().startActivity(intent);

						break;
					}

				}

			});

			GlobalMenuItem item = getItem(position);

			// The selected entry shows ic_more_grey in place of its icon and a tinted background.
			if (position == MainActivity.index) {

				holder.tvLabel.setText(item.label);
				holder.ivIcon.setImageResource(R.drawable.ic_more_grey);
				convertView.setBackgroundColor(0x7d367fb3);

				holder.ivIcon.setVisibility(item.iconResId != 0 ? View.VISIBLE : View.GONE);

			} else {
				// Clears a highlight that a recycled view may still carry.
				convertView.setBackgroundResource(0);
				holder.tvLabel.setText(item.label);
				holder.ivIcon.setImageResource(item.iconResId);
				holder.ivIcon.setVisibility(item.iconResId != 0 ? View.VISIBLE : View.GONE);

			}

			view = convertView;
		} else {
			// The divider ignores convertView and is inflated anew each time.
			view = inflater.inflate(R.layout.item_menu_divider, parent, false);

		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Dividers are not clickable; every other entry is.
		return !menuItems.get(position).isDivider;
	}

	public static class MenuItemViewHolder {
		@InjectView(R.id.ivIcon)
		ImageView ivIcon;
		@InjectView(R.id.tvLabel)
		TextView tvLabel;

		public MenuItemViewHolder(View itemView) {
			ButterKnife.inject(this, itemView);
		}
	}

	/**
	 * A menu entry; an iconResId of 0 hides the icon, and isDivider marks the separator row.
	 */
	public static class GlobalMenuItem {
		public int iconResId;
		public String label;
		public boolean isDivider;

		private GlobalMenuItem() {
		}

		public GlobalMenuItem(int iconResId, String label) {
			this.iconResId = iconResId;
			this.label = label;
			this.isDivider = false;
		}

		/**
		 * Builds the separator entry, which has no icon or label.
		 */
		public static GlobalMenuItem dividerMenuItem() {
			GlobalMenuItem menuItem = new GlobalMenuItem();
			menuItem.isDivider = true;
			return menuItem;
		}
	}

}
