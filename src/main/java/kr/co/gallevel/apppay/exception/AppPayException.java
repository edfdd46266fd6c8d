package kr.co.gallevel.apppay.exception;

public class AppPayException extends Exception {
	public AppPayException(String message)
	{
		super(message);
	}

	public AppPayException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
