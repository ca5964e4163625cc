package com.tcs.fit4lifecampuschallenge.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A menu dialog listing items, each with an icon before its title. The dialog is built with the
 * menu and lists every item added.
 */
public class IconContextMenu {

	private final int id;
	private final ArrayAdapter<MenuItem> adapter;
	private final AlertDialog dialog;

	public IconContextMenu(Activity parent, int id) {
		this.id = id;
		adapter = new ArrayAdapter<MenuItem>(parent,
				android.R.layout.select_dialog_item, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				TextView text = (TextView) super.getView(position, convertView, group);
				MenuItem item = getItem(position);
				text.setText(item.title);
				text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
				text.setCompoundDrawablePadding(16);
				return text;
			}
		};
		dialog = new AlertDialog.Builder(parent).setAdapter(adapter, null).create();
	}

	/** Adds an item showing title after the drawable iconRes; actionId identifies the choice. */
	public void addItem(Resources res, String title, int iconRes, int actionId) {
		adapter.add(new MenuItem(title, res.getDrawable(iconRes), actionId));
	}

	private static class MenuItem {
		final String title;
		final Drawable icon;
		final int actionId;

		MenuItem(String title, Drawable icon, int actionId) {
			this.title = title;
			this.icon = icon;
			this.actionId = actionId;
		}
	}

}
