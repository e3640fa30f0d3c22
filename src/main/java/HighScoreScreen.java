/*
 * Keeps the five best scores in descending order and stores them as five ints under the "EggHS"
 * key through Assets. The constructor loads them, or zeroes them if loading fails. addScore
 * inserts a score, marks its rank for highlighting and saves all five. paint centres a title and
 * the list, drawing the marked row in the highlight font. update returns to the main menu on key
 * 7.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Screen
{
	// Количество рекордных очков.
	private static final int NUM_SCORES = 5;


	public HighScoreScreen()
	{
		// -1 means no row is highlighted.
		highlightScore = -1;
		if( !loadScores() ) {
			for( int i = 0; i < NUM_SCORES; i++ )
				scores[i] = 0;
		}

		rightLabel = Strings.backLabel;
	}


	public final void addScore( int score )
	{
		highlightScore = -1;
		// Insertion step: starting at the second-to-last slot, each smaller score shifts down one
		// place, and the last slot is dropped. With {50,40,30,20,10} and 35, slots 3 and 2 shift,
		// the loop breaks at i=1, and 35 goes into slot 2.
		int i = NUM_SCORES - 2;
		for( ; i >= 0; i-- ) {
			if( scores[i] < score )
				scores[i + 1] = scores[i];
			else
				break;
		}

		// A score that does not beat the last entry leaves the table unchanged and highlights
		// nothing; a score equal to the last entry does not displace it.
		if( scores[i + 1] < score )
		{
			scores[i + 1] = score;
			highlightScore = i + 1;
		}


		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		DataOutputStream dataOutStream = new DataOutputStream( byteOutStream );

		try {
			for( int j = 0; j < NUM_SCORES; j++ )
				dataOutStream.writeInt( scores[j] );

			Assets.saveBytes( byteOutStream.toByteArray(), "EggHS" );
			dataOutStream.close();
		} catch( IOException e )
		{
			e.printStackTrace();
		}
	}


	private boolean loadScores()
	{
		byte buffer[];
		if( ( buffer = Assets.loadBytes( "EggHS" ) ) == null ) {
			return false;
		}

		ByteArrayInputStream byteInStream = new ByteArrayInputStream( buffer );
		DataInputStream dataInStream = new DataInputStream( byteInStream );

		try {
			for( int i = 0; i < NUM_SCORES; i++ )
				scores[i] = dataInStream.readInt();

			dataInStream.close();
			return true;
		} catch( IOException e ) {
		}

		// A short or unreadable record also returns false, so the constructor resets all five.
		return false;
	}


	public final void paint( Graphics g )
	{
		// Centres a block NUM_SCORES+2 small-font lines tall; the shift halves the spare height.
		int startY = ( GameCanvas.height - Assets.smallFont.getHeight() * ( NUM_SCORES + 2 ) ) >> 1;
		g.drawImage( EggGame.background, 0, 0, 0 );


		g.setColor( Assets.textColor );
		Assets.largeFont.drawText( Strings.menuItems[Strings.MAIN_MENU][2], GameCanvas.width >> 1, startY, 2, 1, g );
		startY += Assets.largeFont.getHeight() + 5;

		for( int i = 0; i < NUM_SCORES; i++ ) {

			ItemSprites font = Assets.smallFont;
			String score = String.valueOf( scores[i] );
			if( i == highlightScore )
				font = Assets.highlightFont;

			font.drawText( score, GameCanvas.width >> 1, startY, 2, g );
			startY += font.getHeight();
		}
	}

	// Обновляет состояние экрана.
	public final void update()
	{
		if( keys[7] ) {
			GameCanvas.menuScreen.show();
			GameCanvas.menuScreen.openMenu( Strings.MAIN_MENU, 0 );
			// Cleared so the same press is not handled again.
			keys[7] = false;
		}
	}


	private final int scores[] = new int[NUM_SCORES];		// Массив рекордных очков.
	private int highlightScore;
}
