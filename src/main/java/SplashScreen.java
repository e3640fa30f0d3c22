/*
 * Shows the logo centred on black for 50 updates, then builds the game screens and opens the sound
 * prompt.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen
{
	public SplashScreen()
	{
		logo = Assets.loadImage( "logo" );
		frames = 50;
	} 


	public final void paint( Graphics g )
	{
		int width = GameCanvas.instance.getWidth();
		int height = GameCanvas.instance.getHeight();
		g.setColor( 0 );
		g.fillRect( 0, 0, width, height );
		g.drawImage( logo, ( width - logo.getWidth() ) >> 1, ( height - logo.getHeight() ) >> 1, 0 );
	}


	public final void update()
	{
		// On the fiftieth call frames reaches zero.
		if( --frames == 0 ) {
			GameCanvas.initScreens();
			GameCanvas.promptScreen.setText( Strings.soundPrompt );
		}
	}


	private Image logo;

	private int frames;
}
