package com.zenmetix.android.models;

/**
 * this is the wrapper class for AsyncTask or AsyncTaskLoader, it contains the
 * result and the exception info
 * 
 * @param <DataType>
 */
public class DataWrapper<DataType> {
	private DataType data;
	private Exception ex;

	public DataWrapper(DataType data, Exception ex) {
		this.data = data;
		this.ex = ex;
	}

	public DataType getData() {
		return data;
	}

	public Exception getException() {
		return ex;
	}

	/**
	 * Success means only that no exception was recorded. Data can still be null.
	 */
	public boolean succeeds() {
		return (ex == null ? true : false);
	}
}
