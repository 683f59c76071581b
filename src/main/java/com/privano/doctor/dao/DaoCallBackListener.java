/*
 * Receives adapter results; what the varargs hold depends on which adapter and thread id made the
 * call.
 */
package com.privano.doctor.dao;

public interface DaoCallBackListener {

	public void onCallBack(int nThreadID, int tCode, Object... obj)
			throws Exception;
}
