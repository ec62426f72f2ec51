package Main;

/**
 * Doubly linked pile of Card objects, with head, tail and a size count.
 */
final class CardPile {
	// С карточной стопкой можно работать двунаправленно:
	// добавлять в начало - addFirst, в конец - addLast,
	// извлекать из начала - removeFirst, из конца - removeLast
	Card  head;
	Card  tail;
	int   size;
	CardPile leftPile;
	CardPile rightPile;
	// задает положение верхней левой точки для стопки
	int   posX;
	int   posY;
	int   cellWidth;
	int   cellHeight;
	private Solitaire owner;

	/**
	 * Only x is used, scaled by 1000, and posY is always 0. Solitaire.cardWidth and cardHeight
	 * must be set before construction.
	 */
	CardPile(Solitaire pSolitaire,int x,int y) {
		owner = pSolitaire;
		size   = 0;
		posX = x*1000;		
		posY =0;
		// по умолчанию ширина и высота - такие же, как для card
		cellWidth  = Solitaire.cardWidth;
		cellHeight = Solitaire.cardHeight;
	}

	// добавить спереди стопки
	// используется при перемещении карт между стопками
	final void addFirst(Card pCard) {
		// pCard must already be detached. Its prev link is not cleared here.
		if (head == null) {
			head = pCard;
			tail = pCard;
		} else {
			pCard.next = head;
			head.prev = pCard;
			head = pCard;
		}
		size++;
	}
	// сдавать карты в центральную стопку 
	final void addLast(Card pCard) {
		if (tail == null) {
			head = pCard;
			tail = pCard;
		} else {
			pCard.prev = tail;
			tail.next = pCard;
			tail = pCard;
		}
		size++;
	}

	/**
	 * Returns null and leaves size unchanged on an empty pile.
	 */
	final Card removeFirst() {
		Card   removedCard = null;
		if (head != null) {
			removedCard = head;
			if (head.next != null) {
				head.next.prev = null;
				head.prev = null;
				head = head.next;
				removedCard.next = null;
			} else {
				head = null;
				tail = null;
			}
			size--;
		}
		return removedCard;
	}

	final Card removeLast() {
		Card removedCard = null;
		if (tail != null) {
			removedCard = tail;
			if (tail.prev != null) {
				tail.prev.next = null;
				tail.next = null;
				tail = tail.prev;
				removedCard.prev = null;
			} else {
				tail = null;
				head = null;
			}
			size--;
		}
		return removedCard;
	}

	// перемещение на одну стопку слева
	final void moveFirstToLeft() {
		if (head != null) {
			leftPile.addFirst(removeFirst());
			// When the centre runs empty, the cards are pulled back from the pile it fed.
			if (this == owner.centerPile && head == null) 
				fanOut(leftPile,this);
		}
	}
	// перемещение на одну стопку справа
	final void moveFirstToRight() {
		if (head != null) {	
			rightPile.addFirst(removeFirst());
			if (this == owner.centerPile && head == null) 
				fanOut(rightPile,this);
		}
	}
	// специально для moveFirstToLeft и moveFirstToRight
	private void  fanOut(CardPile sourcePile,CardPile destPile){
		// Moves every card except the source head onto the dest tail, taking the source tail
		// first, so their order is reversed. The head card stays in the source pile and becomes
		// pendingCard, which moveCards carries to the centre.
		Card pCard = sourcePile.tail;
		Card nextCard;
	
		while (pCard != null) {
			nextCard = pCard.prev;
			if (nextCard != null) {
				destPile.addLast(sourcePile.removeLast());
				pCard.x = destPile.posX;
				pCard.y = destPile.posY;
			} else {
				owner.pendingCard = pCard;
			}
			pCard = nextCard;	
		}
	}
}
