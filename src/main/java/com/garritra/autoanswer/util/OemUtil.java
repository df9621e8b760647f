/*
 * Loads the OemUtil native library when the class is first used and declares its native entry
 * points. The helpers classify the device by its model-name prefix, keep a shared list of
 * supported model names, and read a public static field by reflection. isSupportedModel fills that
 * list lazily from DataPersister.
 */
package com.garritra.autoanswer.util;

import android.content.Context;
import android.os.Build;

import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.persistence.DataPersister;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OemUtil {
	static {
		System.loadLibrary("OemUtil");
	}

	private final static String tag = OemUtil.class.getSimpleName();
	public static final int MANUFACTURE_SAMSUNG = 1;
	public static final int MANUFACTURE_LG = 2;
	public static final int MANUFACTURE_PANTECH = 3;
	public static final int MANUFACTURE_UNKNOWN = -1;

	private static List<String> supportedModels = new ArrayList<String>();

	public static int getManufacture() {
		int ret = MANUFACTURE_UNKNOWN;

		// The prefix test runs on the uppercased Build.MODEL, so a model starting with "sm" or
		// "SM" counts as Samsung. A model with none of the three prefixes yields
		// MANUFACTURE_UNKNOWN.
		if (Build.MODEL.toUpperCase().startsWith("SM")) {
			ret = MANUFACTURE_SAMSUNG;
		} else if (Build.MODEL.toUpperCase().startsWith("LG")) {
			ret = MANUFACTURE_LG;
		} else if (Build.MODEL.toUpperCase().startsWith("IM")) {
			ret = MANUFACTURE_PANTECH;
		}
		return ret;
	}

	public static void setSupportedModel(List<String> models) {
		synchronized (supportedModels) {
			supportedModels.clear();
			supportedModels.addAll(models);
		}
	}

	public static void clearSupportedModel() {
		synchronized (supportedModels) {
			supportedModels.clear();
		}
	}

	public static boolean isSupportedModel(Context context) {
		// An empty list triggers a load of the stored names. If none are stored, the list stays
		// empty and the next call loads again.
		if (supportedModels.size() <= 0) {
			List<String> sdNames = new ArrayList<String>();
			DataPersister.getInstance(context).loadSdNames(context, sdNames);
			if (sdNames.size() > 0) {
				setSupportedModel(sdNames);
				sdNames.clear();
			}
		}

		synchronized (supportedModels) {
			// Only the model is uppercased before the exact contains lookup, so stored names match
			// only if they are uppercase.
			return supportedModels.contains(Build.MODEL.toUpperCase());
		}
	}

	public static Object getHiddenFieldValue(String className, String fieldName) {
		Object ret = null;
		try {
			Class<?> fieldClass = Class.forName(className);
			Field field = fieldClass.getField(fieldName);
			// getField finds only public fields, and passing the Class object as the target suits
			// static fields. Any failure, such as a missing class or field, leaves ret null.
			ret = field.get(fieldClass);
		} catch (Exception e) {

		}
		return ret;
	}

	public static native void oem_func_1(Context ctx);

	public static native void oem_func_2(Context ctx);

	public static native void oem_func_3(Context ctx);

	public static native void oem_func_4(Context ctx);

	public static native void oem_func_5(Context ctx);

	public static native void oem_func_6(Context ctx);

	public static native byte[] oem_func_7(Context ctx, byte[] key, boolean isOps);

	public static native TagPayload oem_func_8(Context ctx, byte[] tagBytes,
			byte[] key);
}
