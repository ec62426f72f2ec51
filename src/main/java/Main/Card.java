/*
 * Represents one playing card and draws it on an MIDP Graphics surface. Positions x and y are kept
 * in thousandths of a pixel and divided by 1000 when painting, so moves can take fractional steps.
 * Cards chain through prev and next, which CardPile links and startFlipping walks. loadImages must
 * run before any card is constructed, because the constructor sizes the corner cells from the rank
 * sheet. startFlipping followed by repeated advanceAnimation calls runs a four-step flip, and
 * paint picks the black or red sheets by comparing the card's current height with the frontImage
 * or backImage height.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Card {
    // подноготная игральных карт
	//значения цветов и масти приведены в соответствие
	//с цветовыми масками используемых картинок
    static private Image rankImageRed,suitImageRed,
            rankImageBlack, suitImageBlack;
    /**
     * loadImages does not set these two; paint and the flip compare the card's height with their
     * heights, so both must be set before a card is painted or flipped.
     */
    static  Image backImage=null;
	static  Image frontImage=null;
	// изображения фигурных карт
	private static Image  jack1,queen1,king1, jack2,queen2,king2;
	/**
	 * Indexed by rank-11: 0 jack, 1 queen, 2 king. Each sheet is four frames wide, one per suit,
	 * and paint shows frame 3-suit; faceImages2 goes with the black sheets and faceImages1 with
	 * the red.
	 */
	private static Image[] faceImages1 = new Image[3];
	private static Image[] faceImages2 = new Image[3];
	// масть 0,1,2 или 3
	byte suit = -1;
	// поле номинальной цены карты (1 или 2 или ... 10,11,12,13)
	byte rank = 0;
	// задает положение верхней левой точки для карты
	// в системе координат телефона
	int x = 0;
	/**
	 * Both coordinates are scaled by 1000, so 50000 means pixel 50.
	 */
	int y = 0;
	// ширина и высота карты
	int width = 140;
	/**
	 * The constructor replaces these defaults with Solitaire's sizes; during a flip the height
	 * becomes 0 and then frontImage's height, and paint uses it to choose which sheets to draw.
	 */
	int height = 200;
	// ширина и высота угловой метки в изображении номиналов
	private  int cornerWidth  = 36;
	/**
	 * The constructor replaces these with one cell of the rank sheet, which is 13 columns (ranks)
	 * by 4 rows.
	 */
	private  int cornerHeight = 36;
	// флаг, указывающий рисовать лицевую или оборотную сторону карты
	boolean faceUp = false;
	// ссылки на предыдущий и следующий объекты в двухсвязном списке
	Card prev;
	Card next;

	/**
	 * Private and only ever set to false, by startFlipping.
	 */
	private boolean moving = false;
	// 0 - покой, 1..4 - стадии переворота карты
	int animState          = 0;

	/**
	 * rankImageRed is read here, so loadImages must come first. The start position centres the
	 * card: with a 240-wide screen and a 140-wide card, x = (100*1000)/2 = 50000, i.e. pixel 50.
	 */
	Card(byte suitIndex, byte cardRank) {
		suit = suitIndex;
        // cardRank - 1 <= значение <= 13
		rank = cardRank;
		width = Solitaire.cardWidth;
		height =  Solitaire.cardHeight;
		cornerWidth = rankImageRed.getWidth()/13;
		cornerHeight = rankImageRed.getHeight()/4;
		// initialize card position
		x = ((ScreenSize.screenWidth-width)*1000)/2;
		y = ((ScreenSize.screenHeight-height)*1000)/2;
	}
	// продвижение карты к исходной стадии
	final void advanceAnimation(){
		if (animState == 1) {
			animState = 2;
		} else if (animState == 2) {
			height = 0;
			animState = 3;
			if (faceUp==true)
				faceUp = false;
			else
				faceUp = true;
		} else if (animState == 3) {
			height = frontImage.getHeight();
			animState = 4;
		} else if (animState == 4) {
			height = Solitaire.cardHeight;
			// Height now equals Solitaire.cardHeight, so this exactly undoes the quarter-card drop
			// added in startFlipping.
			y -= (height/4)*1000;
			animState = 0;
		}
	}

	/**
	 * Fills a white rounded rectangle and outlines it in black, then either blits a whole image
	 * when faceUp is true or draws the rank corners and suit pips. Each sprite is drawn by
	 * clipping to one cell and shifting the sheet so the wanted cell lands in the clip. When the
	 * height matches neither image height, only the fill and outline appear.
	 */
	final void paint(Graphics g) {
		int   width2;
		int   height2;
		int patternRow;
		int  faceW = this.width;
		int  faceH = this.height;

		// Нарисовать закругленный прямоугольник
		int xOffset = x/1000;
		// Convert the fixed-point position to pixels.
		int yOffset = y/1000;

		g.setColor(0xFFFFFF);
		g.setClip(xOffset,yOffset,this.width,this.height);
		g.fillRoundRect(xOffset,yOffset,this.width,this.height,
				this.cornerWidth/2,this.cornerHeight/2);
		g.setColor(0x000000);
		g.setClip(xOffset,yOffset,this.width,this.height);
		g.drawRoundRect(xOffset,yOffset,this.width-1,this.height-1,
                this.cornerWidth/2,this.cornerHeight/2);
        if (this.faceUp == true) {
			// The image whose height equals the card's current height is drawn; a height of 0 in
			// mid-flip matches neither.
			if(this.height == frontImage.getHeight()) { 
				g.drawImage (frontImage,xOffset,yOffset,0);
            }
			else if (this.height == backImage.getHeight()) {
				g.drawImage (backImage,xOffset,yOffset,0);
            }
			return;
        }
        else {
            width2 = this.cornerWidth;
            height2 = this.cornerHeight;
			// With the black sheets the corner cell height becomes half the suit sheet height
			// instead of cornerHeight.
			if (this.height == frontImage.getHeight())
				height2 = suitImageBlack.getHeight()/2;
            g.setClip(xOffset,yOffset,width2,height2);
			// Top-left corner: column rank-1 and row 1-suit%2 of the rank sheet; for rank 5, suit
			// 2 the sheet shifts left 4 cells and up 1 row.
			if (this.height == frontImage.getHeight())
				g.drawImage( rankImageBlack, xOffset-this.cornerWidth*(this.rank-1),
						yOffset-height2*(1-suit%2),0);
			else if (this.height == backImage.getHeight())
				g.drawImage(  rankImageRed,xOffset-this.cornerWidth*(this.rank-1),
						yOffset-height2*(1-suit%2),0);
                // Move to the bottom-right corner cell.
                xOffset = xOffset+ (this.width-width2);
                yOffset = yOffset+(this.height-height2);
            g.setClip(xOffset, yOffset, width2, height2);
			// The bottom-right corner uses the mirrored column 13-rank and row 2 or 3; rank 5
			// takes column 8.
			if (this.height == frontImage.getHeight())
				g.drawImage(  rankImageBlack,xOffset-this.cornerWidth*(13-this.rank),
						yOffset-height2*(2+suit%2),0);
			else if (this.height == backImage.getHeight())
				g.drawImage(  rankImageRed,xOffset-this.cornerWidth*(13-this.rank),
						yOffset-height2*(2+suit%2),0);
                faceW = this.width;
                faceH = this.height;
                // Adding the corner size puts the offsets at the card's bottom-right edge
                // (x+width, and y+height when height2 equals cornerHeight); every pip case below
                // measures back from there.
                xOffset = xOffset + this.cornerWidth;
                yOffset = yOffset + this.cornerHeight;
			switch(this.rank) {
	       		// Face cards centre one frame of width sheetWidth/4 at (width-faceW)/2 from the
	       		// left edge and (height-faceH)/2 from the top.
	       		case 13: case 12: case 11:
				if (this.height == frontImage.getHeight()) {
					faceW = faceImages2[this.rank-11].getWidth()/4;
					faceH = faceImages2[this.rank-11].getHeight();
					xOffset -= (this.width+faceW)/2;
					yOffset -= (this.height+faceH)/2;
					g.setClip(xOffset, yOffset, faceW, faceH);
					g.drawImage(faceImages2[this.rank-11],
							xOffset-(3-suit)*faceW,yOffset,
							0);
				} else if (this.height == backImage.getHeight()) {
					faceW = faceImages1[this.rank-11].getWidth()/4;
					faceH = faceImages1[this.rank-11].getHeight();
					xOffset -= (this.width+faceW)/2;
					yOffset -= (this.height+faceH)/2;
					g.setClip(xOffset, yOffset, faceW, faceH);
					g.drawImage(faceImages1[this.rank-11],
							xOffset-(3-suit)*faceW, yOffset,
							0);
				}
				break;
                case 10: case 9:
                    // Start at the left pip column, a quarter width in, first row a fifth of the
                    // height down. Four rows of two pips spaced height/5 give 8; a centre pip a
                    // tenth of the height below the first row makes 9, and rank 10 adds one more
                    // half the height below the first row.
                    xOffset -= width2/2+this.width*3/4;
                    yOffset -= this.height*4/5+height2/2;
                    for (patternRow = 0; patternRow < 4; patternRow++) {
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage( suitImageBlack,
                                xOffset-width2*suit,yOffset,0);
						else if (this.height == backImage.getHeight())
							g.drawImage( suitImageRed,
                                xOffset-width2*suit, yOffset,0);
                        xOffset = xOffset + this.width/2;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack,
                                xOffset-width2*suit, yOffset,0);
						else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
									xOffset-width2*suit, yOffset,0);
                            yOffset = yOffset + this.height/5;
                            xOffset = xOffset - this.width/2;
                        }
                        // Back from below row four to a tenth of the height under the first row,
                        // in the centre column.
                        yOffset = yOffset - (7*this.height)/10;
                        xOffset = xOffset + this.width/4;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage( suitImageBlack,
									xOffset-width2*suit,yOffset,0);
						else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
									xOffset-width2*suit,yOffset,0);
						if (this.rank == 10) {
							yOffset = yOffset + (2*this.height)/5;
							g.setClip(xOffset,yOffset,width2,height2);
							if (this.height == frontImage.getHeight())
								g.drawImage( suitImageBlack,
										xOffset-width2*suit,yOffset,0);
                    		else if (this.height == backImage.getHeight())
							g.drawImage( suitImageRed,
								xOffset-width2*suit,yOffset,0);
						}
                        return;
                case 8: case 7: case 6:               
                    // Three rows of two pips, starting a quarter width and a quarter height in and
                    // spaced a quarter height apart, give 6; 7 adds a centre pip an eighth of the
                    // height below the first row, and 8 adds another a quarter height lower.
                    xOffset -= this.width*3/4+width2/2;
                    yOffset -= this.height*3/4+height2/2;
                    for (patternRow = 0; patternRow < 3; patternRow++) {
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack,
									xOffset-width2*suit,yOffset,0);
						else if (this.height == backImage.getHeight())
							g.drawImage( suitImageRed,
                                xOffset-width2*suit,yOffset,0);
                        xOffset = xOffset + this.width/2;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack,
									xOffset-width2*suit,yOffset,0);
                        else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed, 
									xOffset-width2*suit,yOffset,0);
                            yOffset = yOffset + this.height/4;
                            xOffset = xOffset - this.width/2;
                    }
                    if ((this.rank == 7)||(this.rank == 8))
                    {
                        yOffset = yOffset - (this.height*5)/8;
                        xOffset = xOffset + this.width/4;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack,
								xOffset-width2*suit,yOffset,0);
                        else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
								xOffset-width2*suit,yOffset,0);
                    }
                    if (this.rank == 8)
                    {
                        yOffset = yOffset + this.height/4;
                        g.setClip(xOffset,yOffset,width2,height2);
                        if (this.height == frontImage.getHeight())
							g.drawImage( suitImageBlack,
								xOffset-width2*suit,yOffset,0);

                        else if (this.height == backImage.getHeight())
							g.drawImage( suitImageRed,
								xOffset-width2*suit,yOffset,0);
                    }
                    return;
                case 5: case 4:
                    // Columns at one third and two thirds of the width, rows a third of the height
                    // apart, give 4. For 5 the loop leaves y two thirds below the first row; going
                    // up half the height puts the fifth pip at mid-card.
                    xOffset -= width2/2+this.width*2/3;       
                    yOffset -= height2/2+this.height*2/3;
                    for (patternRow = 0; patternRow < 2; patternRow++) {
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage( suitImageBlack,
									xOffset-width2*suit, yOffset,0);
						else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
                                xOffset-width2*suit,yOffset,0);
                        xOffset = xOffset + this.width/3;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage( suitImageBlack,
								xOffset-width2*suit,yOffset, 0);
						else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
                                xOffset-width2*suit,yOffset, 0);
                            yOffset = yOffset + this.height/3;
                            xOffset = xOffset - this.width/3;
                    }
                    if (this.rank == 5)
                    {
                        yOffset = yOffset - this.height/2;
                        xOffset = xOffset + this.width/6;
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack,
                                xOffset-width2*suit,yOffset,0);
                        else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed,
                                xOffset-width2*suit, yOffset, 0);
                    }
					return;	
                case 3: case 2:
                    // Pips lie on a diagonal: with width 140 and rank 3 the first is 140-105 = 35
                    // px in, and each next one steps 35 px right and a quarter height down; rank 2
                    // uses thirds.
                    xOffset -= width2/2+this.width*rank/(rank+1);
                    yOffset -= height2/2+this.height*rank/(rank+1);
                    for (patternRow = 0; patternRow < rank; patternRow++) {
                        g.setClip(xOffset,yOffset,width2,height2);
						if (this.height == frontImage.getHeight())
							g.drawImage(suitImageBlack, 
                                xOffset-width2*suit,yOffset,
									0);
						else if (this.height == backImage.getHeight())
							g.drawImage(suitImageRed, 
                                xOffset-width2*suit,yOffset,
									0);                      
                        yOffset = yOffset + this.height/(rank+1);
                        xOffset = xOffset + this.width/(rank+1);
                    }
                    return;
                case 1:
                    // Ace: a single pip centred on the card.
                    xOffset -= this.width/2+width2/2;
                    yOffset -= this.height/2+height2/2;
                    g.setClip(xOffset,yOffset,width2,height2);
					if (this.height == frontImage.getHeight())
						g.drawImage(suitImageBlack,
                            xOffset-width2*suit,yOffset,0);
					else if (this.height == backImage.getHeight())
						g.drawImage(suitImageRed,
                            xOffset-width2*suit,yOffset,0);
                    return;
                // Any other rank stops after the corners.
                default:
                    // Ничего не рисовать
                    return;
			}	
		}
	}

	// Для перестройки карт повернуть лицевую сторону и опустить вниз
	final void startFlipping() {
		// Prepares this card and every card after it: state 1, frontImage height, and a
		// quarter-card drop that state 4 removes. Each next card takes the current card's faceUp
		// before its own turn, so the whole run ends up showing this card's side, which
		// advanceAnimation later inverts.
		Card nextCard;
        // срабатывает перетягивание и переворачивание последовательности карт
		for (nextCard = this; nextCard != null; nextCard = nextCard.next) {
			nextCard.moving = false;
			nextCard.animState = 1;
			nextCard.height = frontImage.getHeight();
			nextCard.y += (Solitaire.cardHeight / 4)*1000;
			if (nextCard.next != null)
				nextCard.next.faceUp = nextCard.faceUp;
		}
	}

	// Загрузка изображений
	static void loadImages() {
		// Loads only while the red rank sheet is missing, so repeated calls reuse the sheets and a
		// call after releaseImages reloads them. The face array slots follow jack, queen, king to
		// match rank-11.
		if (rankImageRed == null) {
			rankImageRed = GameUtils.loadReversedImage("/pokernumber1.png");
			suitImageRed = GameUtils.loadReversedImage("/pokercolor1.png");
			rankImageBlack = GameUtils.loadReversedImage("/pokernumber2.png");
			suitImageBlack = GameUtils.loadReversedImage("/pokercolor2.png");
            jack1 = GameUtils.loadReversedImage("/j1.png");
			jack2 = GameUtils.loadReversedImage("/j2.png");
			queen1 = GameUtils.loadReversedImage("/q1.png");
			queen2 = GameUtils.loadReversedImage("/q2.png");
			king1 = GameUtils.loadReversedImage("/k1.png");
			king2 = GameUtils.loadReversedImage("/k2.png");
			faceImages1[0] = jack1;
			faceImages1[1] = queen1;
			faceImages1[2] = king1;
			faceImages2[0] = jack2;
			faceImages2[1] = queen2;
			faceImages2[2] = king2;
		}
	}

	static void releaseImages() {
	// Позволить сборщику мусор взять под контроль неиспользуемую память.
		rankImageRed = null;
		suitImageRed = null;
		rankImageBlack = null;
		suitImageBlack = null;
		faceImages1[0] = jack1 = null;
		faceImages2[0] = jack2 = null;
		faceImages1[1] = queen1 = null;
		faceImages2[1] = queen2 = null;
		faceImages1[2] = king1 = null;
		faceImages2[2] = king2 = null;
	}
}
