/*
 * Holds the emoji table as two parallel arrays read at the same index. getDatas slices that table
 * into panel pages of Expressions objects. createSpannableString turns the emoji codes in message
 * text into inline pictures: on first use it builds a code-to-drawable map, keeps it in a static
 * field for all later calls, then finds codes with a regex and puts an ImageSpan over each known
 * one. An Expressions instance simply pairs a drawable id with its text code.
 */
package com.evlario.activity.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table, and one emoji of it. In message text an emoji is written as its code, e.g.
 * "[smiley_0]"; expressionImgs[i] is the picture of expressionImgNames[i]. The panel shows the
 * table in pages of PAGE_SIZE (a grid of 7 by 3).
 */
public class Expressions {

	/**
	 * With the 105 entries below this makes exactly 5 full pages; a sixth page would be empty.
	 */
	public static final int PAGE_SIZE = 21;

	/**
	 * Must keep the same length and order as expressionImgNames, because getDatas and the map
	 * build pair entries by index.
	 */
	public static final int[] expressionImgs = {
			R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
			R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7,
			R.drawable.smiley_8, R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11,
			R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
			R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19,
			R.drawable.smiley_20, R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23,
			R.drawable.smiley_24, R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27,
			R.drawable.smiley_28, R.drawable.smiley_29, R.drawable.smiley_30, R.drawable.smiley_31,
			R.drawable.smiley_32, R.drawable.smiley_33, R.drawable.smiley_34, R.drawable.smiley_35,
			R.drawable.smiley_36, R.drawable.smiley_37, R.drawable.smiley_38, R.drawable.smiley_39,
			R.drawable.smiley_40, R.drawable.smiley_41, R.drawable.smiley_42, R.drawable.smiley_43,
			R.drawable.smiley_44, R.drawable.smiley_45, R.drawable.smiley_46, R.drawable.smiley_47,
			R.drawable.smiley_48, R.drawable.smiley_49, R.drawable.smiley_50, R.drawable.smiley_51,
			R.drawable.smiley_52, R.drawable.smiley_53, R.drawable.smiley_54, R.drawable.smiley_55,
			R.drawable.smiley_56, R.drawable.smiley_57, R.drawable.smiley_58, R.drawable.smiley_59,
			R.drawable.smiley_60, R.drawable.smiley_61, R.drawable.smiley_62, R.drawable.smiley_63,
			R.drawable.smiley_64, R.drawable.smiley_65, R.drawable.smiley_66, R.drawable.smiley_67,
			R.drawable.smiley_68, R.drawable.smiley_69, R.drawable.smiley_70, R.drawable.smiley_71,
			R.drawable.smiley_72, R.drawable.smiley_73, R.drawable.smiley_74, R.drawable.smiley_75,
			R.drawable.smiley_76, R.drawable.smiley_77, R.drawable.smiley_78, R.drawable.smiley_79,
			R.drawable.smiley_80, R.drawable.smiley_81, R.drawable.smiley_82, R.drawable.smiley_83,
			R.drawable.smiley_84, R.drawable.smiley_85, R.drawable.smiley_86, R.drawable.smiley_87,
			R.drawable.smiley_88, R.drawable.smiley_89, R.drawable.smiley_90, R.drawable.smiley_91,
			R.drawable.smiley_92, R.drawable.smiley_93, R.drawable.smiley_94, R.drawable.smiley_95,
			R.drawable.smiley_96, R.drawable.smiley_97, R.drawable.smiley_98, R.drawable.smiley_99,
			R.drawable.smiley_100, R.drawable.smiley_101, R.drawable.smiley_102, R.drawable.smiley_103,
			R.drawable.smiley_104 };

	public static final String[] expressionImgNames = {
			"[smiley_0]", "[smiley_1]", "[smiley_2]", "[smiley_3]", "[smiley_4]", "[smiley_5]", "[smiley_6]",
			"[smiley_7]", "[smiley_8]", "[smiley_9]", "[smiley_10]", "[smiley_11]", "[smiley_12]", "[smiley_13]",
			"[smiley_14]", "[smiley_15]", "[smiley_16]", "[smiley_17]", "[smiley_18]", "[smiley_19]", "[smiley_20]",
			"[smiley_21]", "[smiley_22]", "[smiley_23]", "[smiley_24]", "[smiley_25]", "[smiley_26]", "[smiley_27]",
			"[smiley_28]", "[smiley_29]", "[smiley_30]", "[smiley_31]", "[smiley_32]", "[smiley_33]", "[smiley_34]",
			"[smiley_35]", "[smiley_36]", "[smiley_37]", "[smiley_38]", "[smiley_39]", "[smiley_40]", "[smiley_41]",
			"[smiley_42]", "[smiley_43]", "[smiley_44]", "[smiley_45]", "[smiley_46]", "[smiley_47]", "[smiley_48]",
			"[smiley_49]", "[smiley_50]", "[smiley_51]", "[smiley_52]", "[smiley_53]", "[smiley_54]", "[smiley_55]",
			"[smiley_56]", "[smiley_57]", "[smiley_58]", "[smiley_59]", "[smiley_60]", "[smiley_61]", "[smiley_62]",
			"[smiley_63]", "[smiley_64]", "[smiley_65]", "[smiley_66]", "[smiley_67]", "[smiley_68]", "[smiley_69]",
			"[smiley_70]", "[smiley_71]", "[smiley_72]", "[smiley_73]", "[smiley_74]", "[smiley_75]", "[smiley_76]",
			"[smiley_77]", "[smiley_78]", "[smiley_79]", "[smiley_80]", "[smiley_81]", "[smiley_82]", "[smiley_83]",
			"[smiley_84]", "[smiley_85]", "[smiley_86]", "[smiley_87]", "[smiley_88]", "[smiley_89]", "[smiley_90]",
			"[smiley_91]", "[smiley_92]", "[smiley_93]", "[smiley_94]", "[smiley_95]", "[smiley_96]", "[smiley_97]",
			"[smiley_98]", "[smiley_99]", "[smiley_100]", "[smiley_101]", "[smiley_102]", "[smiley_103]", "[smiley_104]" };

	/**
	 * Matches anything shaped like a code, such as [smiley_7] or [smiley_999]; whether it is a
	 * real emoji is decided by the map lookup.
	 */
	private static final Pattern CODE = Pattern.compile("\\[smiley_\\d+\\]");

	/**
	 * Built on the first createSpannableString call and kept from then on.
	 */
	private static HashMap<String, Integer> codeToImage;

	/** The picture's drawable id. */
	public int ImageSrcId;
	/** The text code put into a message for this emoji. */
	public String imageName;

	public Expressions(int imageSrcId, String imageName) {
		this.ImageSrcId = imageSrcId;
		this.imageName = imageName;
	}

	/**
	 * The emojis of one panel page, page counted from 1.
	 */
	public static ArrayList<Expressions> getDatas(int page) {
		ArrayList<Expressions> list = new ArrayList<Expressions>();
		// Page 2 gives start 21 and end 42, which is items 21 to 41. Page 5 gives items 84 to 104,
		// and page 6 gives start 105, so the loop does not run. A page of 0 or less gives a
		// negative start, and the array access throws.
		int start = (page - 1) * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, expressionImgs.length);
		for (int i = start; i < end; i++) {
			list.add(new Expressions(expressionImgs[i], expressionImgNames[i]));
		}
		return list;
	}

	/**
	 * Returns text with each emoji code shown as its picture, at about the height of a line of
	 * text. Anything that is not a known code stays as it is.
	 */
	public static SpannableString createSpannableString(Context context, String text) {
		if (codeToImage == null) {
			// The map is filled in a local variable first, so the static field is only ever set to
			// a complete map.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < expressionImgs.length; i++) {
				map.put(expressionImgNames[i], expressionImgs[i]);
			}
			codeToImage = map;
		}
		SpannableString spannableString = new SpannableString(text);
		// 24 dp in pixels: at density 2.0 this is 48, and every picture is drawn as a 48 by 48
		// square.
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			// A code that matches the pattern but is not in the table, such as [smiley_200], gives
			// null and stays as plain text.
			Integer resId = codeToImage.get(matcher.group());
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				// The span covers exactly the code's characters, from its start to its end, and
				// the picture sits on the bottom of the line.
				spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
