/*
 * Holds the state of a three-pile game and deals 52 cards into the centre pile. deckOrder stores a
 * permutation of card codes, where suit is code/13 and rank is code%13+1. shuffleDeck fills it at
 * random; shuffleBySuit keeps one suit in order in the first 13 slots. The deal methods empty
 * every pile through clearPiles and then turn the codes into Card objects. moveCards steps the
 * chain starting at movingCard toward a pile, using Card's thousandths-of-a-pixel coordinates.
 */
package Main;

public final class Solitaire {
	// карточный пасьянс с тремя стопками
	public CardPile  centerPile;
	public CardPile   leftPile;
	public CardPile   rightPile;
	int   pickedIndex = -1;
	static int cardWidth, cardHeight;
	byte  dealCount = 0;
	long  nextDealTime = -1;
	boolean dealFaceUp = false;
	// перемещаемая стопка
	Card  movingCard= null;
	/**
	 * Step per moveCards call in thousandths of a pixel: 60 px on a 240-wide screen, scaled with
	 * the width, so 480 gives 120 px.
	 */
	private int  moveSpeed =60000* ScreenSize.screenWidth/240 ;
	int   deckOrder[] = new int[52];
	boolean animating = false;
	Card  pendingCard = null;

	public Solitaire() {
		shuffleDeck();
		// Piles sit at x 0 and one and a half screen widths to the left and right. The left and
		// right links form a ring, so the left neighbour of leftPile is rightPile.
		centerPile = new CardPile( this,0,0);
		leftPile   = new CardPile( this,-ScreenSize.screenWidth*3/2,0);
		rightPile  = new CardPile( this, ScreenSize.screenWidth*3/2,0);
		centerPile.leftPile  = leftPile;
		leftPile.leftPile    = rightPile;
		rightPile.leftPile   = centerPile;
		rightPile.rightPile  = leftPile;
		leftPile.rightPile   = centerPile;
		centerPile.rightPile = rightPile;
	}

	// Раздать колоду по возрастанию: первые 13 карт - одна масть по порядку,
	// остальные перемешаны
	final  void dealAscending(int sameColorIndex) {
		int i;
		// сохранить свойство лицевой и оборотной стороны для нового набора
		boolean  saveFaceUp = centerPile.head != null && centerPile.head.faceUp;
		dealCount = 52;
		// очистить массив и колоды
		clearPiles();
		// The chosen suit fills slots 0..12 in order, so it heads the pile from ace to king, with
		// the rest random.
		shuffleBySuit((byte)sameColorIndex);
		for (i = 0; i < deckOrder.length; i++) {
			 centerPile.addLast(new Card((byte)(deckOrder[i]/13),
					(byte)((deckOrder[i]%13)+1 )));
			 centerPile.tail.x = centerPile.posX;
			 centerPile.tail.y = centerPile.posY;
			 centerPile.tail.faceUp = saveFaceUp;
		}
	}

	final  void dealDescending(int sameColorIndex) {
		int i;
		boolean  saveFaceUp = centerPile.head != null && centerPile.head.faceUp;
		dealCount = 52;
		// очистить массив и колоды
		clearPiles();
		shuffleBySuit((byte)sameColorIndex);
		for (i = 0; i < deckOrder.length; i++) {
			// Rank is mirrored: code%13 of 0 gives 13, so the ordered suit runs from king down to
			// ace.
			centerPile.addLast(new Card( (byte) (deckOrder[i]/13),
					(byte)(13-(deckOrder[i]%13) )));
			centerPile.tail.x = centerPile.posX;
			centerPile.tail.y = centerPile.posY;
			centerPile.tail.faceUp = saveFaceUp;
		}
	}

	final void dealSpider(int sameColorIndex,int numSuits) {
		int i;
		dealCount = 52;
		// очистить массив и колоды
		clearPiles();
		shuffleBySuit((byte)sameColorIndex);
		for (i = 0; i < deckOrder.length; i++) {
			// The first 13 codes are read backwards, so the pile starts with the chosen suit's
			// king and runs down to its ace.
			if (i<13) {
				centerPile.addLast( new Card (
						(byte)(deckOrder[12-i]/13),(byte)(1+((deckOrder[12-i]%13)))));
			}
			else  {
				centerPile.addLast( new Card ((byte)(deckOrder[i]/13),
					(byte)(1+( (deckOrder[i]%13) )) ));
			}
			centerPile.tail.x = centerPile.posX;
			centerPile.tail.y = centerPile.posY;
			centerPile.tail.faceUp = true;
		}
		// Moves 13-numSuits head cards to the front of rightPile, placing each at that pile's
		// position first. With numSuits 4, king through five (9 cards) move and the four becomes
		// the centre head.
		for(i=13-numSuits;i>0;i--) {
			centerPile.head.x = rightPile.posX;
			centerPile.head.y = rightPile.posY;
			centerPile.moveFirstToRight();
		}
	}

	final void dealRandom() {
        boolean  saveFaceUp = centerPile.head != null && centerPile.head.faceUp;
        shuffleDeck();
        dealCount = 52;
        // очистить массив и колоды
        clearPiles();
        for (int i = 0; i < deckOrder.length; i++) {
            centerPile.addLast(new Card((byte)(deckOrder[i]/13),
                    (byte)((deckOrder[i]%13)+1 )));
            centerPile.tail.x = centerPile.posX;
            centerPile.tail.y = centerPile.posY;
            centerPile.tail.faceUp = saveFaceUp;
        }
    } 

	// Перемешать колоду и очистить все стопки
	final void restartGame() {
		// Keeps the old orientation, because the centre pile is emptied below. An empty centre
		// pile deals face down.
		dealFaceUp = centerPile.head != null && centerPile.head.faceUp; //dealFaceUp - старая ориентация
		shuffleDeck();
		// очистить массив и колоды
		clearPiles();
		// Unlike the deal methods, no cards are created and dealCount is 0 instead of 52.
		dealCount = 0;
	}

	// Очистить все массивы и стопки
	private void clearPiles() {
		// очистить все массивы стопок
		while (centerPile.head != null) {
			centerPile.removeFirst();
		}
		while (leftPile.head != null) {
			leftPile.removeFirst();
		}
		while (rightPile.head != null) {
			rightPile.removeFirst();
		}
		System.gc();
	}

    /**
     * Walks from movingCard along next, so movingCard is null on return. A card mid-flip is not
     * moved but is still advanced. A card that has reached the pile and is pendingCard sends the
     * pile's tail to the end of centerPile.
     */
    final void moveCards(CardPile CardsPile) {
		int xIncrement, yIncrement, distance;
		while (movingCard != null) {
			if (movingCard.animState == 0) {
				if(movingCard.x == CardsPile.posX &&
					movingCard.y == CardsPile.posY) {
					if (movingCard == pendingCard) {
						centerPile.addLast(CardsPile.removeLast());
						pendingCard = null;
					}
				} else {
					// сначала найти направление движения
					xIncrement = movingCard.x-CardsPile.posX;
					yIncrement = movingCard.y-CardsPile.posY;
					// Direction is taken in whole pixels and the step is moveSpeed times the unit
					// vector. From x 100000 toward 0: distance 100, so x becomes 40000; the next
					// step would reach -20000, overshoots, and is clamped to 0.
					xIncrement /= 1000;
					yIncrement /= 1000;
					distance = (int)(Math.sqrt(xIncrement*xIncrement
					        + yIncrement*yIncrement));
					// A distance of 0 (under one pixel on both axes) leaves the card where it is.
					if (distance > 0) {
						movingCard.x -= moveSpeed*xIncrement/distance;
						movingCard.y -= moveSpeed*yIncrement/distance;
						// проверить переход через границу перемещения
						if (xIncrement*(movingCard.x-CardsPile.posX) < 0)
							movingCard.x = CardsPile.posX;
						if (yIncrement*(movingCard.y-CardsPile.posY) < 0)
							movingCard.y = CardsPile.posY;
					}
				}
			}
			movingCard.advanceAnimation();
			movingCard = movingCard.next;
		}
	}

	// переупорядочить пакет по случайной последовательности
	private void shuffleDeck() {
		int i, checkIndex, startIndex;
		for (i = 0; i < deckOrder.length; i++)
			deckOrder[i] = -1;
		// Each value i goes into a random empty slot found by probing forward with wraparound;
		// only i slots are taken at that point, so an empty one is always found.
		for (i = 0; i < deckOrder.length; i++) {
			checkIndex = startIndex = GameUtils.randomInt(0,deckOrder.length-1);
			while (deckOrder[checkIndex] != -1) {
				checkIndex++;
				if (checkIndex > deckOrder.length-1) 
					checkIndex = 0;
				if (checkIndex == startIndex)
					break;
			}
			deckOrder[checkIndex] = i;
		}
	}

	// упорядочить пакет последовательно с одинаковым индексом масти
	private void shuffleBySuit(byte sameColorIndex) {
		int i, checkIndex, startIndex;
		for (i = 0; i < deckOrder.length; i++)
			deckOrder[i] = -1;
		// For i from 13 on, each code goes into a random empty slot among 13..51. Codes in the
		// chosen suit's range are written as i%13 (suit 0's codes), so each code appears once;
		// with index 2, slots 0..12 hold 26..38 and codes 0..12 are placed as i runs from 26 to
		// 38.
		for (i = 0; i < deckOrder.length; i++) {
			if (i >= 13) {
				checkIndex = startIndex = GameUtils.randomInt(13,deckOrder.length-1);
				while (deckOrder[checkIndex] != -1) {
					checkIndex++;
					if (checkIndex > deckOrder.length-1) 
						checkIndex = 13;
					if (checkIndex == startIndex)
						break;
				}
				if (i>=sameColorIndex*13 && i<(sameColorIndex+1)*13)
					deckOrder[checkIndex] = i%13;
				else
					deckOrder[checkIndex] = i;
			} else {
				deckOrder[i] = i+sameColorIndex*13;
			}
		}
	}
}
