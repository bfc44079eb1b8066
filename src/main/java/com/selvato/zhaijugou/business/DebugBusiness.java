/*
 * A business with no behaviour of its own beyond the base class, using Object as its listener
 * type.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;

public class DebugBusiness extends Business<Object>{

	protected DebugBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
		super(context, httpClient, daoFactory);
	}
}
