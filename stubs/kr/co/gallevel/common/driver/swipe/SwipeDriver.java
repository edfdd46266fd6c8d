/*
 * Stand-in for the swipe card reader (a device plugged into the terminal) and its driver, which
 * can't be had here. The screen side registers a listener and asks for a read; the reader side
 * has the calls for a person at the device: plug and unplug it, swipe a card, a misread, and the
 * battery level it reports.
 */
package kr.co.gallevel.common.driver.swipe;

public class SwipeDriver {
	/** What the driver tells the screen that listens to it; calls come from the reader's thread. */
	public interface SwipeDriverListener {
		void connectedDevice(SwipeDriver driver);

		void disconnectedDevice(SwipeDriver driver);

		void retryRead(SwipeDriver driver);

		void battLife(int battlife);

		void readCardNumber(SwipeDriver driver, String cardNumber);
	}

	private static final SwipeDriver driver = new SwipeDriver();
	private SwipeDriverListener listener;
	private boolean reading;

	public static SwipeDriver getInstance()
	{
		return driver;
	}

	public synchronized void setListener(SwipeDriverListener listener)
	{
		this.listener = listener;
	}

	public synchronized void removeListener(SwipeDriverListener listener)
	{
		if(this.listener == listener)
		{
			this.listener = null;
		}
	}

	/** The screen asks the reader to wait for a card. */
	public synchronized void requestRead()
	{
		reading = true;
	}

	public synchronized boolean isReading()
	{
		return reading;
	}

	/** The reader is plugged in. */
	public synchronized void plug()
	{
		if(listener != null)
		{
			listener.connectedDevice(this);
		}
	}

	public synchronized void unplug()
	{
		reading = false;
		if(listener != null)
		{
			listener.disconnectedDevice(this);
		}
	}

	/**
	 * A card is swiped: track 2 (";" card number "=" expiry and service data "?") is read, and its
	 * card number goes to the listener. A track that can't be read asks for another swipe.
	 */
	public synchronized void swipe(String track2)
	{
		String track = track2.startsWith(";") ? track2.substring(1) : track2;
		int end = track.indexOf('=');
		if(end < 12 || !track.substring(0, end).matches("[0-9]+"))
		{
			misread();
			return;
		}
		reading = false;
		if(listener != null)
		{
			listener.readCardNumber(this, track.substring(0, end));
		}
	}

	public synchronized void misread()
	{
		if(listener != null)
		{
			listener.retryRead(this);
		}
	}

	/** The reader reports its battery level in percent. */
	public synchronized void battery(int percent)
	{
		if(listener != null)
		{
			listener.battLife(percent);
		}
	}
}
