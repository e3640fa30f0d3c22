/*
 * Entry point that, when constructed, stores itself and a new GameCanvas in static fields and
 * shows the canvas through a GameDisplay. Its lifecycle callbacks do nothing. Static helpers let
 * screens exit the app and control background MIDI through one shared Player. Every music call is
 * skipped once soundMuted is set.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class CMidlet extends MIDlet {

	public CMidlet()
	{
		// Stored statically so exit() can call notifyDestroyed from anywhere.
		CMidlet.instance = this;
		CMidlet.gameCanvas = new GameCanvas();
		Display.getDisplay( this ).setCurrent( new GameDisplay( CMidlet.gameCanvas, this ) );
	}

	protected void pauseApp() {
	}

	protected void destroyApp( boolean unconditional ) {
	}

	protected void startApp() {
	}

	public static void exit()
	{
		// The canvas is stopped before the platform is told the app has finished.
		GameCanvas.stop();
		CMidlet.instance.notifyDestroyed();
	}

	
	public static void startMusic()
	{
		if( CMidlet.soundMuted )
			return;
		try {
			player.start();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}


	public static void stopMusic()
	{
		if( CMidlet.soundMuted )
			return;
		try {
			player.stop();
		} catch( Exception e ) {
		}
	}


	// Меняет музыкальный трек.
	public static void playTrack( int track )
	{
		// currentTrack starts at -1, so the first call always loads a track, and repeating the
		// same track does nothing.
		if( track == currentTrack )
			return;
		try {
			// The old player is released before the new one is built, so two MIDI players are
			// never held at once.
			if( player != null ) {
				player.stop();
				player.deallocate();
				player.close();
				player = null;
				System.gc();
			}
			// The track number becomes the resource name; for example, track 2 loads "/2.mid".
			player = Manager.createPlayer( "".getClass().getResourceAsStream( "/" + track + ".mid" ), "audio/midi" );
			player.realize();
			VolumeControl vc = ( VolumeControl )player.getControl( "VolumeControl" ); // установка уровня громкости
			vc.setLevel( 100 );
			player.prefetch();
			player.setLoopCount( 1000 );
			currentTrack = track;
		} catch( Exception e ) {
			e.printStackTrace();
			System.gc();
			// After any load failure sound is muted, so startMusic and stopMusic return at once
			// from then on.
			CMidlet.soundMuted = true;
		}
	}


	static CMidlet instance;
	private static GameCanvas gameCanvas;
	public static boolean soundMuted;
	static boolean musicLoaded;


	private static int currentTrack = -1;
	private static Player player;
}
