package dk.melnetix.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	
	/**
	 * parses a date from an info object date, falling back to the current time
	 */
	public static Date parseInfoObjectTime(String time) {
        // The input must match "yyyy-MM-dd HH:mm", for example "2014-03-05 14:30". A new formatter
        // is made on each call.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        // parse the string in order to get the specified date and time in Date object
        
        try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
        return date;
	}
	
	public static String formatTime(Date time) {
		 // A null date is formatted as the current time; for example 5 March 2014 14:30 gives
		 // "05/03 2014 kl. 14:30".
		 if(time == null)  time = new Date();
			
		 // class to transform the dates in a new format - specified in the constructor
		 SimpleDateFormat sf = new SimpleDateFormat("dd/MM yyyy 'kl.' HH:mm");
		 
		 return sf.format(time);
	}
	
	public static String formatDate(Date time) {
		 if(time == null)  time = new Date();
			
		 // class to transform the dates in a new format - specified in the constructor
		 SimpleDateFormat sf = new SimpleDateFormat("dd/MM yyyy");
		 
		 return sf.format(time);
	}
	
	/**
	 * Returns a unix timestamp from a date
	 */
	public static int getUnixTime(Date time) {
		// Seconds since the epoch, cast to int. A null date throws.
		return (int)(time.getTime() / 1000L);
	}
	
	/**
	 * Gets the unix time stamp for the current time
	 * @return current unix timestamp
	 */
	public static int getCurrentUnixTime() {
		return (int)(System.currentTimeMillis()/1000L);
	}
	
	/**
	 * Get a date from a unix timestamp
	 */
	public static Date fromUnixTimeStamp(int timestamp) {
		return new Date(1000L * timestamp);
		
	}
}
