/*
 * Shows the first screen, a form titled with the MIDlet's name that offers SEND and PLAY. PLAY
 * shows the game canvas and starts it. SEND shows a status line and runs the SMS on a new thread,
 * so commandAction returns without waiting for the send. When smsStatus is 6 after the send, the
 * form reads "SMS NOT SENT" and stays shown, so PLAY still works. showResult is static and reaches
 * the form through instance, so it needs the constructor to have run first.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

// Первый экран: отправить SMS или играть.
public final class GameDisplay extends Form implements CommandListener, Runnable
{

	public GameDisplay( GameCanvas gameCanvas, CMidlet midlet )
	{
		super( midlet.getAppProperty( "MIDlet-Name" ) );
		// Kept so the static showResult can reach this form, its canvas and its MIDlet.
		GameDisplay.instance = this;
		this.gameCanvas = gameCanvas;
		this.midlet = midlet;
		append( status );
		addCommand( send );
		addCommand( play );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{
		// Any command other than send, in practice play, goes straight to the game.
		if( c == send ) {
			status.setText( "SENDING SMS..." );
			new Thread( this ).start();
		}
		else
			showGame();
	}

	// Отправляет SMS в отдельном потоке.
	public void run()
	{
		new SmsSender( midlet.getAppProperty( "SMS-Address" ), midlet.getAppProperty( "SMS-Text" ) ).run();
		if( smsStatus == 6 )
			status.setText( "SMS NOT SENT" );
	}

	// SMS отправлено: сообщить и начать игру.
	public static void showResult()
	{
		// Acts only while this form is still shown, so a player who already pressed PLAY is not
		// switched again; the alert lasts 1000 ms and then gives way to the canvas.
		if( instance.isShown() ) {
			Alert alert = new Alert( null, "SMS SENT", null, AlertType.INFO );
			alert.setTimeout( 1000 );
			Display.getDisplay( instance.midlet ).setCurrent( alert, instance.gameCanvas );
			instance.gameCanvas.start();
		}
	}

	private void showGame()
	{
		Display.getDisplay( midlet ).setCurrent( gameCanvas );
		gameCanvas.start();
	}


	/**
	 * Read by run after the send; 6 marks a failed send, and the tests treat 5 as sent.
	 */
	static int smsStatus;
	static GameDisplay instance;
	private final GameCanvas gameCanvas;
	private final CMidlet midlet;
	private final StringItem status = new StringItem( null, "" );
	final Command send = new Command( "SEND", Command.SCREEN, 1 );
	final Command play = new Command( "PLAY", Command.SCREEN, 2 );
}
