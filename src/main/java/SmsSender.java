/**
 * Sends one text message with the given payload to the given address. On success it calls
 * GameDisplay.showResult and sets smsStatus to 5; any exception sets 6 instead. The connection is
 * always closed.
 */
final class SmsSender implements Runnable
{
	private final String address;
	private final String text;
	
	SmsSender(String address, String text)
	{
		this.address = address;
		this.text = text;
	}
	
	public final void run() 
	{
		UnSMS.SmsConnection connection = null;
		try 
		{
			connection = UnSMS.SmsConnector.open(address);
			UnSMS.SmsTextMessage message = connection.newMessage("text");
			
			message.setAddress(address);
			message.setPayloadText(text);
			connection.send(message);
			GameDisplay.showResult();
			GameDisplay.smsStatus = 5;
		}
		catch (Exception e)
		{
			GameDisplay.smsStatus = 6; // sending failed
		}
		finally
		{
			if (connection != null)
				connection.close();
		}
	}
}
