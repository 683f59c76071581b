/*
 * Requests the unify-data endpoint through BaseDaoAdapter. On success it flattens the top-level
 * fields of the response's body object into a map of strings and passes that map to onCallBack.
 */
package com.cyrevel.adapter;

import android.content.Context;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetUnifyDataAdapter extends BaseDaoAdapter {

	public GetUnifyDataAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GETUNIFYDATA);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,PrivanoPacket packet) throws Exception {
		// Only top-level keys are read. A nested object or array value becomes its JSON text
		// through toString, and a number becomes its decimal text.
		JSONObject body = packet.optJSONObject("body");
		Iterator<String> keyIter = body.keys();
		String key;
		Object value;
		Map<String, String> valueMap = new HashMap<String, String>();
		while (keyIter.hasNext()) {
			key = keyIter.next();
			value = body.get(key);
			valueMap.put(key, value.toString());
		}
		onCallBack(nThreadID, status, valueMap);
	}

}
