package app.ui;

public class SlotTable extends Address {

	SlotTable(final String c){
		this(c, null);
	}//end of constructor

	SlotTable(final String c, final String name) {
		super(c, name);
	}//end of constructor

	@Override
	protected void initSlots() {
		// Five slots of each kind, with -1 marking an empty slot.
		shortSlots = new short[5];
		intSlots = new int[5];

		for (int i = 0; i < shortSlots.length; i++) {
			shortSlots[i] = -1;
			intSlots[i] = -1;
		}
	}//end of initSlots method

	@Override
	protected void appendSlots(final StringBuilder builder) {
		// Negative slots are skipped; each remaining slot is written as " label: #n (name)".
		for (byte i = 0; i <= 4; i++) {
			if (getSlot(i) < 0)
				continue;
			builder.append(" ");
			builder.append(GameRules.getTypeName(i));
			builder.append(": #");
			builder.append(getSlot(i));
			builder.append(" ");
			builder.append("(");
			builder.append(slotName(i));
			builder.append(")");
		}
	}//end of appendSlots method
}//end of SlotTable class
