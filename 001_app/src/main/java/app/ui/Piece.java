/*
 * Represents one game piece with a fixed rank from 0 to 11, a mutable position and flags that
 * start off-board, hidden and unmoved. Static helpers give prices and names. getCombatOutcome
 * settles an attack on another rank by fixed rules or, when randomCombat is set, by rolling
 * against combatTable.
 */
package app.ui;

import java.io.Serializable;
import java.util.Random;

import com.belmerex.util.TextUtil;

public class Piece implements Serializable {
	/**
	 * The attacker's rank picks the row and the defender's rank the column. An entry of -1 means
	 * rollCombat mirrors the opposite pairing, so a general attacking a marshal gets 100 - 75 =
	 * 25. A defending rank of 11 has 101, which every roll of 1 to 100 beats.
	 */
	public static final int combatTable[][] =
	          {//mar gen col maj cap lie sgt min sct spy bom fla
	           /*mar*/{50, 75, 80, 85, 90, 95, 97, 98, 99, 75, 0, 101},
	           /*gen*/{-1, 50, 75, 80, 85, 90, 95, 97, 98, 95, 0, 101},
	           /*col*/{-1, -1, 50, 75, 80, 85, 90, 95, 97, 95, 0, 101},
	           /*maj*/{-1, -1, -1, 50, 75, 80, 85, 90, 95, 95, 0, 101},
	           /*cap*/{-1, -1, -1, -1, 50, 70, 75, 80, 85, 95, 0, 101},
	           /*lie*/{-1, -1, -1, -1, -1, 50, 70, 75, 80, 95, 0, 101},
	           /*sgt*/{-1, -1, -1, -1, -1, -1, 50, 70, 75, 95, 0, 101},
	           /*min*/{-1, -1, -1, -1, -1, -1, -1, 50, 70, 95, 95, 101},
	           /*scot*/{-1, -1, -1, -1, -1, -1, -1, -1, 50, 95, 0, 101},
	           /*spy*/{85, -1, -1, -1, -1, -1, -1, -1, -1, 50, 0, 101},
	           /*bomb*/{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 50, 101}
	          };

	public static byte getPrice(byte rank) {
		// 27 for rank 0 down to 3 for rank 8, 15 for rank 9, ranks above 9 can't be bought (-1)
		byte price;
		
		if (rank > 9)
			price = -1;
		else if (rank == 9)
			price = 15;
		else
			price = (byte) (30 - 3 * (rank + 1));
		return price;
	}

	public static String getRankName(byte rank) {
		try {
			return TextUtil.toDisplayText(rankNames[rank]);
		} catch (Exception e) {
			// e.g. an invalid rank index
			return null;
		}
	}
	
	private static final String[] rankNames = {
		"MARSHAL",		// 0
		"GENERAL",		// 1
		"COLONEL",		// 2
		"MAJOR",		// 3
		"CAPTAIN",		// 4
		"LIEUTENANT",	// 5
		"SERGEANT",		// 6
		"MINER",		// 7
		"SCOUT",		// 8
		"SPY",			// 9
		"BOMB",			// 10
		"FLAG"			// 11
	};

	/**
	 * Row 0 or 1 is chosen by the flipped argument of getLabel, so any other value throws.
	 */
	private static final String[][] rankLabels = {
		// 0     1     2     3     4     5     6     7     8     9    10   11    12
		{"1",  "2",  "3",  "4",  "5",  "6",  "7",  "8",  "9",  "S",  "B",  "F", "10"},
		{"10", "9",  "8",  "7",  "6",  "5",  "4",  "3",  "2",  "S",  "B",  "F",  "1"}
	};
	
	public String getLabel(int flipped) {
		return rankLabels[flipped][rank];
	}
	private final byte rank;
    private byte row;
    private byte column;
	private boolean offBoard;
	private boolean revealed;
	private boolean moved;
	/**
	 * Transient, so it is recreated on first use after deserialization.
	 */
	private transient Random random;

	public Piece(byte r, byte row, byte col) {
		rank = r;
		offBoard = true;
		this.row = row;
		column = col;
		revealed = false;
		moved = false;
		random = null;
	}

    public byte getCombatOutcome(byte defendingRank, boolean aggression, boolean superSpy,
                                 boolean flipTrapRoles, boolean randomCombat) {
		byte outcome;
		boolean sameRank;

        // Starts as a roll or as 1, and only the cases below overwrite it.
        outcome = randomCombat ? rollCombat(rank, defendingRank) : (byte) 1;

		sameRank = defendingRank == rank;
		// A same-rank random fight keeps its roll, and the table's diagonal of 50 applies.
		if (sameRank) {
			if (aggression)
				outcome = (byte) 0;
            else
			if (!randomCombat)
				outcome = (byte) 2;
		} else {
			// With superSpy, rank 9 beats everything except 10, giving 3 against 11 and 0
			// otherwise.
			if (superSpy && 9 == rank && 10 != defendingRank) {
				if (defendingRank == 11)
					outcome = (byte) 3;
				else
					outcome = (byte) 0;
			} else {
				// Lower numbers win between ordinary ranks, so rank 2 against 5 gives 0 and 5
				// against 2 stays 1.
				if (rank < 9 && defendingRank < 9 && !randomCombat && rank < defendingRank)
					outcome = (byte) 0;
				else if (defendingRank == 10) {
					// Only rank 7, or rank 8 when flipTrapRoles is set, changes the result against
					// 10. The random roll then uses row 7, whose threshold is 95. Other attackers
					// keep 1, or under random combat roll against 0 and always get 1.
					if ((7 == rank && !flipTrapRoles) || (8 == rank && flipTrapRoles)) {
						if (randomCombat)
							outcome = rollCombat((byte) 7, defendingRank);
						else
							outcome = (byte) 0;
					}
				} else if (defendingRank == 11)
					outcome = (byte) 3;
				else if (rank == 10 && !randomCombat && defendingRank != 7)
					outcome = (byte) 0;
				else if (rank == 9 && defendingRank == 0 && !randomCombat)
					outcome = (byte) 0;
				else if (defendingRank == 9 && !randomCombat)
					outcome = (byte) 0;
			}
		}
		return outcome;
    }

    public byte getCombatOutcomeAgainst(Piece defender, boolean aggression, boolean superSpy, boolean flipTrapRoles,
                                        boolean randomCombat) {
        return getCombatOutcome(defender.getRank(), aggression, superSpy, flipTrapRoles, randomCombat);
    }

    public byte getPointValue() {
		int points;
		
		// Rank 11 scores 10, rank 10 scores 5 and rank 9 scores 1. Ranks 0 to 8 score 9 down to 1.
		switch (rank) {
			case 11:
				points = 10;
				break;
			case 10:
				points = 5;
				break;
			case 9:
				points = 1;
				break;
			default:
				points = 9 - rank;
		}
		return (byte) points;
	}
	
	public byte getRank() {
		return rank;
	}

	public byte getRow() {
		return row;
	}

	public byte getColumn() {
		return column;
	}

	public boolean isMoved() {
		return moved;
	}

	public boolean isOffBoard() {
		return offBoard;
	}

	public boolean isRevealed() {
		return revealed;
	}

	public void setOffBoard(boolean offBoard) {
		this.offBoard = offBoard;
	}

	public void markMoved() {
		moved = true;
	}

	public void reveal() {
		revealed = true;
	}

	public void setRow(byte row) {
		this.row = row;
	}

	public void setColumn(byte column) {
		this.column = column;
	}

	public String toString() {
		return TextUtil.toDisplayText(rankNames[rank]);
	}
	
    /**
     * The roll falls in 1 to 100. Below the threshold gives 0, or 3 against rank 11. Above it
     * gives 1, and equal keeps 2. Because combatTable has no row 11, an attacker of rank 11
     * throws.
     */
    private byte rollCombat(byte rank, byte defendingRank) {
		int result, roll, threshold;

		result = 2;
		if (null == random)
			random = new Random();
		roll = Math.abs(random.nextInt() % 100) + 1;
		threshold = combatTable[rank][defendingRank];
		if (threshold < 0)
			threshold = 100 - combatTable[defendingRank][rank];
		if (roll < threshold) {
			if (defendingRank == 11)
				result = 3;
			else
				result = 0;
		} else if (roll > threshold)
			result = 1;
		return (byte) result;
	}
}
