/*
 * Static helpers for scoring, reporting and package checks. Answer counts become a grade on a
 * scale of 0 to NOTA_MAX, rounded to two decimals. Exam logs and login data are passed to request
 * queues held by LogSingleton and UserSingleton, and any exception there is logged and swallowed.
 * PackageManager lookups report whether a package is installed.
 */
package com.caldelio.pruebapsicolgicavmt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.caldelio.pruebapsicolgicavmt.dto.LogExamen;
import com.caldelio.pruebapsicolgicavmt.dto.UsuarioDTO;
import com.caldelio.pruebapsicolgicavmt.init.LogSingleton;
import com.caldelio.pruebapsicolgicavmt.init.UserSingleton;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

	public static String FACEBOOK_URL = "https://www.facebook.com/000000000000000";
	public static String FACEBOOK_PAGE_ID = "000000000000000";
	private static int NOTA_MAX = 10;

	/**
	 * Example: 2 correct and 1 wrong gives 2/3 × 10 = 6.666…, which rounds to 6.67. With 0 and 0
	 * the division yields NaN, and new BigDecimal(NaN) throws NumberFormatException.
	 */
	public static Double calcularNota(int aciertos, int errores) {
		Double nota = 0d, proporcion;
		// The cast to double forces floating division; integer division would give 0 for any score
		// below full marks.
		proporcion = Double.valueOf(aciertos/(double)(aciertos + errores));
		nota = (proporcion * NOTA_MAX);

		return (new BigDecimal(nota).setScale(2, RoundingMode.HALF_UP)).doubleValue();
	}

	public static void insertarLogWs(LogExamen log, Context contexto){


		// Any failure is only logged under the tag EXAMENSV, so the caller cannot tell whether the
		// log was queued.
		try{
			StringRequest str= LogSingleton.getInstance(contexto).getStringRequest();
			LogSingleton.getInstance(contexto).addToRequestQueue(str, log);
		}catch(Exception e){
			Log.e("EXAMENSV", "No se pudo enviar Log");
		}

	}

	public static void insertarLoginUser(UsuarioDTO log, Context contexto){
		try{
			StringRequest str= UserSingleton.getInstance(contexto).getStringRequest();
			UserSingleton.getInstance(contexto).addToRequestQueue(str, log);
		}catch(Exception e){
			Log.e("EXAMENSV", "No se pudo enviar datos de login");
		}

	}

	public static String getFacebookPageURL(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// A missing package raises NameNotFoundException, caught below.
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { //newer versions of fb app
				return FACEBOOK_URL;
			} else { //older versions of fb app
				return FACEBOOK_URL;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return FACEBOOK_URL; //normal web url
		}
	}

	public static boolean estaInstaladaAplicacion(String paquete, Context context){
		PackageManager pm = context.getPackageManager();
		boolean app_installed;
		try
		{
			// Success means the package exists; a missing package throws instead.
			pm.getPackageInfo(paquete,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}


}
