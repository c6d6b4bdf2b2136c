/*
 * Fetches the public filter list in the background and stores it as Categoria rows. The request
 * carries the nickname, token, push token and locale. A 200 reply is parsed, may set the version,
 * and is passed to saveFilters; any other status stores nothing.
 */
package com.bratafen.oydapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import t5.a_2;
import t5.b_2;
import t5.e_2;
import t5.g_2;
import t5.h_2;

class LoadTask extends AsyncTask<Integer, Void, Void> {

	@Override
	protected Void doInBackground(Integer... params) {
		String locale = AppUtils.getLocale();
		e_2 json = new e_2();
		json.F("nic", MyApp.getNickname());
		json.F("tkp", MyApp.getToken());
		json.F("fcm", MyApp.getPushToken());
		json.F("loc", locale);
		String url = "https://api.example/getpublicfiltros";
		HttpRequester http = new HttpRequester();
		ImageEntry response = http.post(url, json.toString());
		int statusCode = response.getPosition();
		if (statusCode == 200) {
			String result = response.getLabel();
			g_2 reader = new g_2();
			e_2 message = (e_2) reader.a(result);
			// Only a positive first parameter is stored as the version; the task must be started
			// with at least one parameter.
			if (params[0] > 0) {
				MyApp.setVersion(params[0]);
			}
			saveFilters(message);
		}
		return null;
	}

	static void saveFilters(e_2 message) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
			SharedPreferences.Editor editor = preferences.edit();
			// The device language is saved under "loc" even when the reply has no "fil" list.
			String asString = Locale.getDefault().getLanguage();
			editor.putString("loc", asString);
			editor.apply();

			a_2 filtros = message.I("fil");
			if (filtros == null) {
				return;
			}
			String[] temp;
			e_2 jsonObject;
			Categoria ccat;
			List<Categoria> categorias = new ArrayList<>();
			for (b_2 element : filtros) {
				jsonObject = element.h();
				long codigo = jsonObject.J("cod").m();
				String fde = jsonObject.J("fde").q();
				byte chk = jsonObject.J("chk").E();
				h_2 temp2 = jsonObject.J("rad");
				// A missing "rad" gives mode 0 and a missing "fet" a duration of 0; "fet" is in
				// hours, so 2 becomes 7,200,000 ms.
				int rad = temp2 != null ? temp2.d() : 0;
				long fet = 0;
				temp2 = jsonObject.J("fet");
				if (temp2 != null) {
					short temp3 = temp2.G();
					fet = TimeUnit.HOURS.toMillis(temp3);
				}
				// "fde" holds "subcategory|category"
				temp = fde.split("\\|");
				ccat = MyDataBase.getInstance().getDao().findCategoria(codigo);
				// An existing category keeps its enabled, mode and duration values, and only its
				// names are refreshed. Only new ones take these values from the reply, and get
				// their favorite topic subscribed when chk is 0 or unsubscribed otherwise.
				if (ccat == null) {
					ccat = new Categoria();
					ccat.setCategoryId(codigo);
					ccat.setEnabled(chk);
					ccat.setMode(rad);
					ccat.setDurationMillis(fet);
					if (chk == 0) {
						MyFcmService.subscribeToFavoriteTopic(codigo);
					} else {
						MyFcmService.unsubscribeFromFavoriteTopic(codigo);
					}
				}
				// A "fde" without "|" makes temp[1] throw; the catch below then ends the loop, and
				// nothing from this reply is inserted.
				ccat.setCategoryName(temp[1]);
				ccat.setSubcategoryName(temp[0]);
				categorias.add(ccat);
			}
			if (categorias.size() > 0) {
				MyDataBase.getInstance().getDao().insertCategorias(categorias);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
