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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class LoadTask extends AsyncTask<Integer, Void, Void> {

	@Override
	protected Void doInBackground(Integer... params) {
		String locale = AppUtils.getLocale();
		JsonObject json = new JsonObject();
		json.addProperty("nic", MyApp.getNickname());
		json.addProperty("tkp", MyApp.getToken());
		json.addProperty("fcm", MyApp.getPushToken());
		json.addProperty("loc", locale);
		String url = "https://api.example/getpublicfiltros";
		HttpRequester http = new HttpRequester();
		ImageEntry response = http.post(url, json.toString());
		int statusCode = response.getStatusCode();
		if (statusCode == 200) {
			String result = response.getBody();
			JsonObject message = (JsonObject) new JsonParser().parse(result);
			// Only a positive first parameter is stored as the version; the task must be started
			// with at least one parameter.
			if (params[0] > 0) {
				MyApp.setVersion(params[0]);
			}
			saveFilters(message);
		}
		return null;
	}

	static void saveFilters(JsonObject message) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
			SharedPreferences.Editor editor = preferences.edit();
			// The device language is saved under "loc" even when the reply has no "fil" list.
			String asString = Locale.getDefault().getLanguage();
			editor.putString("loc", asString);
			editor.apply();

			JsonArray filtros = message.getAsJsonArray("fil");
			if (filtros == null) {
				return;
			}
			String[] temp;
			JsonObject jsonObject;
			Categoria ccat;
			List<Categoria> categorias = new ArrayList<>();
			for (JsonElement element : filtros) {
				jsonObject = element.getAsJsonObject();
				long codigo = jsonObject.getAsJsonPrimitive("cod").getAsLong();
				String fde = jsonObject.getAsJsonPrimitive("fde").getAsString();
				byte chk = jsonObject.getAsJsonPrimitive("chk").getAsByte();
				JsonPrimitive primitive = jsonObject.getAsJsonPrimitive("rad");
				// A missing "rad" gives mode 0 and a missing "fet" a duration of 0; "fet" is in
				// hours, so 2 becomes 7,200,000 ms.
				int rad = primitive != null ? primitive.getAsInt() : 0;
				long fet = 0;
				primitive = jsonObject.getAsJsonPrimitive("fet");
				if (primitive != null) {
					fet = TimeUnit.HOURS.toMillis(primitive.getAsShort());
				}
				// "fde" holds "subcategory|category"
				temp = fde.split("\\|");
				ccat = MyDataBase.getInstance().getDao().getCategory(codigo);
				// An existing category keeps its enabled, mode and duration values, and only its
				// names are refreshed. Only new ones take these values from the reply, and get
				// their favorite topic subscribed when chk is 0 or unsubscribed otherwise.
				if (ccat == null) {
					ccat = new Categoria();
					ccat.setCod(codigo);
					ccat.setEst(chk);
					ccat.setRad(rad);
					ccat.setExt(fet);
					if (chk == 0) {
						MyFcmService.subscribeToFavoriteTopic(codigo);
					} else {
						MyFcmService.unsubscribeFromFavoriteTopic(codigo);
					}
				}
				// A "fde" without "|" makes temp[1] throw; the catch below then ends the loop, and
				// nothing from this reply is inserted.
				ccat.setCat(temp[1]);
				ccat.setSca(temp[0]);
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
