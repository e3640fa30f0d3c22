/*
 * A yes/no prompt screen. setText stores the question, lays out its text and shows the screen.
 * update maps key 6 to yes and key 7 to no. handleSelect then acts according to whether the
 * current prompt is the sound question or the exit question.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Screen
{

	public MenuScreen()
	{
		// Screens at least 240 pixels wide get the large font.
		font = GameCanvas.width >= 240 ? Assets.largeFont : Assets.smallFont;
		lineHeight = font.getHeight();
		// Starts the text so that four lines sit vertically centred.
		startY = ( GameCanvas.height - lineHeight * 4 ) >> 1;
		centerX = GameCanvas.width >> 1;

		leftLabel = Strings.yesLabel;
		rightLabel = Strings.noLabel;
	}

	
	// Перерисовка экрана.
	public final void paint( Graphics g )
	{
		g.drawImage( EggGame.background, 0, 0, 0 );
		font.drawText( textData, centerX, startY, 2, g );

		g.setColor( 12615936 );
	}

	// Обновляет состояние экрана.
	public final void update()
	{
		if( keys[ 6 ] )
			handleSelect( true );
		if( keys[ 7 ] )
			handleSelect( false );
		clearKeys();
	}

	private void handleSelect( boolean yes )
	{
		// Compared by reference, so action must be the same Strings object.
		if( action == Strings.soundPrompt ) {
			if( yes ) // Включить звук.
				CMidlet.soundMuted = false;
			else // Играть без звука.
				CMidlet.soundMuted = true;
			GameCanvas.menuScreen.show();
			// If sound was declined, startMusic returns without playing.
			CMidlet.startMusic();
		}
		else
		if( action == Strings.exitPrompt )
			if( yes ) CMidlet.exit();
			else {
				GameCanvas.menuScreen.show();
			}
	}

	// Задаёт текст вопроса и показывает экран.
	public final void setText( String action )
	{
		this.action = action;
		textData = Assets.smallFont.loadText( action );
		show();
	}

	private final int startY, centerX;
	private final ItemSprites font;
	private final int lineHeight;
	private String action;
	private byte[] textData;
}
