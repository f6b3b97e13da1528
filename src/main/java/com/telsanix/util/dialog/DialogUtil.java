/*
 * Static helpers that build and immediately show AlertDialogs owned by the calling Activity. They
 * cover plain prompts, confirmations, text input, image preview, list and cursor pickers, and
 * chooser dialogs that launch camera, gallery or contact-picker activities. Each helper creates a
 * fresh builder, sets the title, body and buttons, then calls setOwnerActivity and show, so none
 * of them keeps a dialog for later. The contact variant also sends a GET request when confirmed,
 * and the photo chooser stores the camera target Uri in the static imageUri field.
 */
package com.telsanix.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsanix.RequestBean.Person;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.ImageUpload;
import com.evlario.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogUtil {

	/**
	 * Set only when the camera row in doPickPhotoAction is chosen, to the Uri handed to the camera
	 * intent; being static and shared, a later camera pick overwrites it and nothing here clears
	 * it.
	 */
	public static Uri imageUri;

	/**
	 * Percent-encodes one query value as UTF-8 after String.valueOf, so null becomes the text
	 * "null" and, for example, "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8,
	 * so the checked exception is rethrown unchecked only to satisfy the compiler.
	 */
	private static String encodeQueryValue(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 显示提示Dialog
	 * @param message
	 * @param activity
	 */
	public static void showDialog(String message, Activity activity) {
		// Single OK button that only dismisses; the title is always the shared prompt string.
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		pBuilder.setTitle(R.string.string_prompt);
		pBuilder.setMessage(message);
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {

						dialog.dismiss();

					}
				});

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();

	}

	/**
	 * 显示输入Dialog
	 * @param title
	 * @param activity
	 * @param onClickListener
	 */
	public static void showEditViewDialog(String title, Activity activity, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		pBuilder.setTitle(title);
		// The EditText is created here and not returned, so callers cannot reach it through this
		// method; Cancel's null listener lets the button close the dialog with no other action.
		EditText et = new EditText(activity);
		pBuilder.setView(et);
		pBuilder.setPositiveButton("确定",onClickListener);
		pBuilder.setNegativeButton("取消", null);
		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}
	
	/**
	 * 图片带备注预览
	 * @param url
	 * @param note
	 * @param activity
	 */
	public static void showImageDialog(String url, String note, Activity activity){
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		pBuilder.setTitle("预览");
		final View view = inflater.inflate(R.layout.image_preview, null);
		final ImageView image = (ImageView)view.findViewById(R.id.imageView_layout_preview);
		TextView tv = (TextView)view.findViewById(R.id.tv_preview);
		final ProgressBar bar = (ProgressBar)view.findViewById(R.id.progressBar_image_preview);
		// The progress bar stays visible until the loader invokes imageLoad, which hides it and
		// sets the bitmap on the ImageView it hands back.
		AsyncBitmapLoader.loadBitmap(image, url, new AsyncBitmapLoader.ImageCallBack(){

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				bar.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			}
			
		});
		// A null note and the literal text "null" both show "无".
		tv.setText("图片备注:"+(note == null||note.equals("null")?"无":note));
		pBuilder.setView(view);
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {

						dialog.dismiss();

					}
				});

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}
	
	/**
	 * 联系人提示DIalog
	 * @param person
	 * @param planId
	 * @param RESULT
	 * @param handler
	 * @param activity
	 */
	public static void showDialog(final Person person,final long planId,final int RESULT,final Handler handler,  final Activity activity ){
		// Contact dialog whose two checkboxes are meant to exclude each other. person.type takes
		// the checked box's tag parsed as an int, so each tag must be a numeric string or
		// Integer.valueOf throws. Unchecking a box sets the type back to 1 unless the other box is checked.
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		pBuilder.setTitle(R.string.string_prompt);
		// The layout's delete label is hidden, leaving only the name, phone and two checkboxes.
		View view = activity.getLayoutInflater().inflate(R.layout.people_item, null);
		TextView textView_info = (TextView) view.findViewById(R.id.textView_people_info);
		final CheckBox checkBox_block = (CheckBox) view.findViewById(R.id.checkBox_people_block);
		final CheckBox checkBox_hide = (CheckBox) view.findViewById(R.id.checkBox_people_hide);
		TextView textView_delete = (TextView) view.findViewById(R.id.textView_delete);
		textView_delete.setVisibility(View.GONE);
		// Name on the first line, phone in angle brackets on the second.
		textView_info.setText(person.name+"\n<"+person.phone+">");
		
		checkBox_block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkBox_block.setChecked(isChecked);
				if(isChecked){
					if(person!=null){
						// Type is set from this box's tag before the other box is unchecked; that
						// uncheck fires the hide listener with false, whose else branch sees this
						// box checked and so leaves the new type in place.
						person.type = Integer.valueOf((String) checkBox_block.getTag());
					}
					checkBox_hide.setChecked(!isChecked);
				}else{
					// Type falls back to 1 only when neither box is checked; when hide was just
					// checked, its value is kept.
					if(person!=null && !checkBox_hide.isChecked()){
						person.type = 1;
					}
				}
				
			}
		});
		
		checkBox_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkBox_hide.setChecked(isChecked);
				if(isChecked){
					if(person!=null){
						// Mirror of the block listener: take the type from the hide tag, then
						// clear block, whose listener will not reset the type while hide is
						// checked.
						person.type = Integer.valueOf((String) checkBox_hide.getTag());
					}
					checkBox_block.setChecked(!isChecked);
				}else{
					if(person!=null && !checkBox_block.isChecked()){
						person.type = 1;
					}
				}
			}
		});
	
		
		pBuilder.setView(view);
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						// The URL is built at click time, so it carries whatever type the
						// checkboxes last left on person; name and phone are encoded, while planId
						// and type are numbers appended as they are.
						String urlStr = "http://www.service.example:8080/AndroidService.svc/NewUserInAppointment?planId="+planId+
						"&userName="+encodeQueryValue(person.name)+"&phone="+encodeQueryValue(person.phone)+"&type="+person.type;
						Log.i("",urlStr);
						// RESULT and handler are passed unchanged to SubmitDoGet; AlertDialog
						// buttons close the dialog after their listener returns, so no dismiss is
						// needed here.
						new SubmitDoGet(RESULT, handler, urlStr, activity).start();
						
					}
				});
		pBuilder.setNegativeButton(R.string.cancle, null);

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}
	
	/**
	 * 显示提示Dialog
	 * @param title
	 * @param message
	 * @param activity
	 */
	public static void showDialog( String title,String message,final Activity activity) {
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		pBuilder.setTitle(R.string.string_prompt);
		// This title replaces the prompt title set just above, so the title argument is what
		// appears.
		pBuilder.setTitle(title);
		pBuilder.setMessage(message);
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();

	}

	/**
	 * 显示确认Dialog
	 * @param message
	 * @param l
	 * @param c
	 */
	public static void showDialog(String message,DialogInterface.OnClickListener l, Activity c) {
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(c);
		pBuilder.setTitle(R.string.string_prompt);
		pBuilder.setMessage(message);
		// Both buttons share one listener, which tells them apart by which:
		// DialogInterface.BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for cancel.
		pBuilder.setNegativeButton(R.string.cancle, l);
		pBuilder.setPositiveButton(R.string.ok,l);
		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(c);
		pDialog.show();
	}

	/**
	 * 显示下拉列表
	 * @param title
	 * @param mCursor
	 * @param l
	 * @param columnName
	 * @param c
	 */
	public static void showCursorDialog(String title,Cursor mCursor,DialogInterface.OnClickListener l,final String columnName, Activity c){
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(c);
		pBuilder.setTitle(R.string.string_prompt);
		pBuilder.setTitle(title);
		// The builder lists the given column of each cursor row, and the listener's which is the
		// tapped row's position; with no buttons, a tap or back closes the dialog.
		pBuilder.setCursor(mCursor, l, columnName);

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(c);
		pDialog.show();
		
	}

	/**
	 * 显示提示Dialog
	 * @param message
	 * @param c
	 */
	public static void showFinishDialog(String message,final Activity c) {
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(c);
		pBuilder.setTitle(R.string.string_prompt);
		pBuilder.setMessage(message);
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {

						dialog.dismiss();
						// Dismissing before finish keeps the dialog from staying attached to an
						// activity that is finishing.
						c.finish();

					}
				});

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(c);
		pDialog.show();

	}

	/**
	 * 显示具有意图功能的dialog
	 * @param message
	 * @param activity
	 * @param intent
	 */
	public static void showIntentDialog(final String message, final Activity activity,final Intent intent){
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(activity);
		pBuilder.setTitle(R.string.string_prompt);
		pBuilder.setMessage(message); 
		pBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {

						dialog.dismiss();
						// The intent is launched only from OK; cancel just closes the dialog.
						activity.startActivity(intent);

					}
				});

		pBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});

		AlertDialog pDialog = pBuilder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();

	}
	
	/**
	 * 拍照或从相册选取图片
	 * @param activity
	 */
	public static void doPickPhotoAction(final Activity activity) {
		// A light-themed wrapper around the activity, so the adapter rows and the builder share
		// that theme.
		final Context dialogContext = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices = new String[2];
		choices[0] = activity.getString(R.string.take_photo);
		choices[1] = activity.getString(R.string.pick_photo);
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(R.string.attachToContact);
		// -1 leaves no row pre-checked; picking a row does not close a single-choice dialog by
		// itself, hence the dismiss first.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
	
						ImageUpload imageUpload = new ImageUpload();
	
						switch (which) {
						case 0:
							// The camera Uri is stored in imageUri before the intent starts; the
							// activity's onActivityResult must match request code 3023 here and
							// 3021 for the gallery row.
							imageUri = imageUpload.getImagePathUri(activity);
							Intent intent = imageUpload.openCameraImage(imageUri);
							activity.startActivityForResult(intent, 3023);
							break;
						case 1:
							intent = imageUpload.openLocalImage();
	
							activity.startActivityForResult(intent, 3021);
							break;
						}
	
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	
		});
	
		AlertDialog pDialog = builder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}
	
	/**
	 * 选取联系人
	 * @param activity
	 * @param choice0
	 * @param choice1
	 */
	public static void doPickFriend(final Activity activity,final int choice0,final int choice1) {
		final Context dialogContext = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices = new String[2];
		choices[0] = activity.getString(R.string.take_from_native);
		choices[1] = activity.getString(R.string.take_from_web);
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(R.string.addMethod);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						// Row 0 opens the system contact picker, whose result comes back to
						// onActivityResult with request code choice0.
						switch (which) {
						case 0:
							//从联系人中选择
							intent.setAction(Intent.ACTION_PICK);
							intent.setData(ContactsContract.Contacts.CONTENT_URI);
							activity.startActivityForResult(intent, choice0);
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		AlertDialog pDialog = builder.create();
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}
	
	/**
	 * 列表对话框
	 * @param activity
	 * @param items
	 * @param listener
	 */
	public static void showListDialog(Activity activity, String[] items,
			DialogInterface.OnClickListener listener) {
		final Context dialogContext = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light);
		String cancel = "返回";
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, items);

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		// Choosing an item does not close the dialog; the caller's listener receives the dialog
		// and must dismiss it.
		builder.setSingleChoiceItems(adapter, -1, listener);
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog pDialog = builder.create();
		// Not cancelable, so back and outside taps are ignored; the 返回 button or the caller's
		// listener closes it.
		pDialog.setCancelable(false);
		pDialog.setOwnerActivity(activity);
		pDialog.show();
	}

}
