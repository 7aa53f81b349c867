/*
 * Builds themed Android dialogs from a shared layout, with optional confirm and cancel buttons, a
 * content text and a tappable item list. Callers chain the Builder setters and then call create.
 * create reads the collected fields, fills or hides each part of the inflated layout and wires the
 * click handlers. Each button or item tap runs the caller's listener and then dismisses the
 * dialog.
 */
package com.alvoria.crazystar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvoria.crazystar.R;

public class CGFancyDialog extends Dialog {
	
	public CGFancyDialog(Context context) {
		super(context);
	}

	public CGFancyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects labels, text, items and listeners. Nothing is shown until create is called, and a
	 * field left null makes create hide or default the matching part.
	 */
	public static class Builder {

		private DialogInterface.OnClickListener adapterListener;
		private String content;
		private String[] items;
		private DialogInterface.OnClickListener itemsListener;
		private DialogInterface.OnClickListener noBtnListener;
		private String noBtnWord;
		private String title;
		private FancyDialogType type;
		private DialogInterface.OnClickListener yesBtnListener;
		private String yesBtnWord;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Converts dp to pixels using the screen density, adding 0.5 so that the truncating cast
		 * rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
		 */
		private int dp2px(int dp) {
			float scale=context.getResources().getDisplayMetrics().density;
			return (int)(dp * scale + 0.5f);
		}

		public CGFancyDialog create() {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CGFancyDialog dialog = new CGFancyDialog(context, R.style.CGFancyDialog);
			View layout = inflater.inflate(R.layout.dialog_common, null);
			
			dialog.addContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// default confirm listener just dismisses the dialog
			if (yesBtnListener == null) {
				yesBtnListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}

			// default cancel listener just dismisses the dialog
			if (noBtnListener == null) {
				noBtnListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}

			// A button is shown only when its label was set. A listener given without a label has
			// no visible button to fire it.
			if (yesBtnWord != null) {
				((Button) layout.findViewById(R.id.confirm_btn))
						.setText(yesBtnWord);
				((Button) layout.findViewById(R.id.confirm_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The listener receives the dialog and BUTTON_POSITIVE as which.
								// The dialog is dismissed after the listener returns, even if the
								// listener did not dismiss it.
								yesBtnListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
								dialog.dismiss();
							}
						});
			} else {
				((Button) layout.findViewById(R.id.confirm_btn))
						.setVisibility(View.GONE);
			}
			if (this.noBtnWord != null) {
				((Button) layout.findViewById(R.id.cancel_btn))
						.setText(this.noBtnWord);
				((Button) layout.findViewById(R.id.cancel_btn))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Cancel taps pass BUTTON_NEGATIVE and likewise dismiss the dialog
								// afterwards.
								noBtnListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
								dialog.dismiss();
							}
						});
			} else {
				((Button) layout.findViewById(R.id.cancel_btn))
						.setVisibility(View.GONE);
			}
			
			// An empty string hides the content view just as null does.
			if (content == null || content.equals("")) {
				((TextView) layout.findViewById(R.id.dialog_content))
						.setVisibility(View.GONE);
			} else {
				((TextView) layout.findViewById(R.id.dialog_content))
						.setText(content);
			}

			// A select list shows its items; a tap answers with the item's position.
			if (items != null) {
				// itemsListener must be set whenever items are, because the tap handler calls it
				// without a null check.
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1, items));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// which is the tapped row's position: with items {"A","B","C"}, tapping
						// "B" passes 1.
						itemsListener.onClick(dialog, position);
						dialog.dismiss();
					}
				});
				// right under the content text, in the same panel
				View text = layout.findViewById(R.id.dialog_content);
				ViewGroup panel = (ViewGroup) text.getParent();
				// Adding one to the index puts the list directly after the content view. If that
				// view is child 1, the list becomes child 2 and later siblings move down one
				// place. The list stays there even when the content view is hidden.
				panel.addView(list, panel.indexOfChild(text) + 1);
			}

			dialog.setContentView(layout);
			return dialog;
		}
		
		public Builder setAdapterListener(
				DialogInterface.OnClickListener adapterListener) {
			this.adapterListener = adapterListener;
			return this;
		}

		public Builder setContentText(String contentText) {
			this.content = contentText;
			return this;
		}

		public Builder setItems(String[] items) {
			this.items = items;
			return this;
		}

		public Builder setItemsListener(
				DialogInterface.OnClickListener itemsListener) {
			this.itemsListener = itemsListener;
			return this;
		}

		public Builder setNoBtnListener(
				DialogInterface.OnClickListener cancelListener) {
			this.noBtnListener = cancelListener;
			return this;
		}

		/**
		 * A resource id of 0 leaves the builder unchanged, so an earlier label is kept, or the
		 * button stays hidden if none was set.
		 */
		public Builder setNoBtnWord(int cancelWordID) {
			if (cancelWordID == 0) {
				return this;
			}
			return setNoBtnWord(context.getResources().getString(
					cancelWordID));
		}

		public Builder setNoBtnWord(String noButtonWord) {
			this.noBtnWord = noButtonWord;
			return this;
		}

		/**
		 * As with the button labels, an id of 0 means no resource and is skipped.
		 */
		public Builder setTitle(int titleWordID) {
			if (titleWordID == 0) {
				return this;
			}
			return setTitle(context.getResources().getString(
					titleWordID));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setType(FancyDialogType type) {
			this.type = type;
			return this;
		}

		public Builder setYesBtnListener(
				DialogInterface.OnClickListener yesBtnListener) {
			this.yesBtnListener = yesBtnListener;
			return this;
		}

		public Builder setYesBtnWord(int yesBtnWordID) {
			if (yesBtnWordID == 0) {
				return this;
			}
			return setYesBtnWord(context.getResources().getString(
					yesBtnWordID));
		}

		public Builder setYesBtnWord(String yesButtonWord) {
			this.yesBtnWord = yesButtonWord;
			return this;
		}

	}

	public enum FancyDialogType {
		COMMON, SELECTLIST
	}

}
