/*
 * Game-rule page that turns numeric game types, rule flags and extended flags into localized
 * names, and lists the names of the flags set in its SetupText state. Each flag case is one
 * power-of-two bit, from 1 to 16384. Values without a case fall back to the UNKNOWN text.
 * createDefaultState and createState build the SetupText that getFlagNames casts the state to.
 */
package app.ui;

import java.io.Serializable;
import java.util.Vector;

import com.belmerex.util.Messages;

/**
 * Specification of the rules for a type of game.
 */
public class GameRules extends Page implements Serializable 
{
	GameRules(){ }
	public GameRules(String name){ super(name); }
	/**
	 * Only types 0 to 4 have names; any other number, negatives included, gives UNKNOWN.
	 */
	public static String getTypeName(int type)
	{
		String s = null;
		switch(type)
		{
			case 0: s = Messages.getString("CLASSIC"); break;
			case 1: s = Messages.getString("BARRAGE"); break;
			case 2: s = Messages.getString("ULTIMATELIGHTNING"); break;
			case 3: s = Messages.getString("DUEL"); break;
			case 4: s = Messages.getString("ROCKPAPERSCISSORS"); break;
			default: s = Messages.getString("UNKNOWN"); break;
		}
		return s;
	}
	/**
	 * Each case matches one bit exactly, so a combined mask such as 3 (1 and 2) returns UNKNOWN
	 * rather than two names. getFlagNames therefore asks once per bit.
	 */
	public static String getFlagName(int flag)
	{
		String s = null;
		switch(flag)
		{
			case 1: s = Messages.getString("ONETIMEBOMBS"); break;
			case 2: s = Messages.getString("RADIUSBOMBS"); break;
			case 16: s = Messages.getString("RANGEATTACK"); break;
			case 32: s = Messages.getString("ECONOMY"); break;
			case 4: s = Messages.getString("SECRECY"); break;
			case 256: s = Messages.getString("SUPERSPY"); break;
			case 8: s = Messages.getString("COMPLETEVIS"); break;
			case 64: s = Messages.getString("MOVABLEFLAG"); break;
			case 512: s = Messages.getString("MOBILITY"); break;
			case 1024: s = Messages.getString("BLITZKRIEG"); break;
			case 128: s = Messages.getString("AGGRESSION"); break;
			case 8192: s = Messages.getString("RESCUE"); break;
			case 2048: s = Messages.getString("VISIBLEFLAG"); break;
			case 4096: s = Messages.getString("REMAINVISIBLE"); break;
			case 16384: s = Messages.getString("PROBABILITYKILL"); break;
			default: s = Messages.getString("UNKNOWN"); break;
		}
		return s;
	}
	/**
	 * Names of the extended flags 1, 2 and 4; any other value gives the UNKNOWN text.
	 */
	public static String getExtendedFlagName(int flag)
	{
		String s = null;
		switch(flag)
		{
			case 1: s = Messages.getString("UNRANKED"); break;
			case 2: s = Messages.getString("GAMEAIDS"); break;
			case 4: s = Messages.getString("REGONLY"); break;
			default: s = Messages.getString("UNKNOWN"); break;
		}
		return s;
	}
	
	@Override
	public Vector getFlagNames()
	{
		Vector v = new Vector();
		// The cast relies on state holding a SetupText, which both state factories below create;
		// any other GameSetup would throw ClassCastException.
		SetupText type = (SetupText) this.state;

		// Names are added in this fixed order, not in bit order, so aggression (128) comes before
		// one-time bombs (1) when both are set.
		if(type.hasAggression()) v.addElement(getFlagName(128));
		if(type.hasOneTimeBombs()) v.addElement(getFlagName(1));
		if(type.hasRangeAttack()) v.addElement(getFlagName(16));
		if(type.hasEconomy()) v.addElement(getFlagName(32));
		if(type.hasSecrecy()) v.addElement(getFlagName(4));
		if(type.hasSuperSpy()) v.addElement(getFlagName(256));

		if(type.hasRadiusBombs()) v.addElement(getFlagName(2));
		if(type.hasCompleteVis()) v.addElement(getFlagName(8));
		if(type.hasMovableFlag()) v.addElement(getFlagName(64));
		if(type.hasMobility()) v.addElement(getFlagName(512));
		
		if(type.hasBlitzkrieg()) v.addElement(getFlagName(1024));
		if(type.hasVisibleFlag()) v.addElement(getFlagName(2048));
		if(type.hasRescue()) v.addElement(getFlagName(8192));
		
		if(type.hasRemainVisible()) v.addElement(getFlagName(4096));
		if(type.hasProbabilityKill()) v.addElement(getFlagName(16384));

		return v;
	}
	@Override
	public String getTypeName()
	{
		// The type is read from getSetup() rather than from the cast state.
		return(getTypeName(getSetup().getType()));
	}
	/**
	 * The default state is a SetupText of type 0, which getTypeName names CLASSIC.
	 */
	@Override
	protected GameSetup createDefaultState() { return new SetupText(0); }
	/**
	 * The type arrives as a byte, while the flags are a full int.
	 */
	@Override
	protected GameSetup createState(byte type, int flags) 
	{
		return new SetupText(type,flags);
	}
}
