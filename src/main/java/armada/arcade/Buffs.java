package armada.arcade;

/**
 * Timed effects on one unit (Unit.m_Buffs). Eight slots, each holding the four buff columns of a
 * weapon (weaponssurvival.csv: BuffID, BuffTimer, then BuffNType, BuffNData, BuffNData2 for N=1..4).
 * The timer counts the unit's slow ticks (every 30 frames), when Unit.Update calls Process.
 *
 * Buff type ids (the BuffNType column):
 *   0  none
 *   1  speed            Data = percent (-25 = 25% slower)
 *   2  armor pierce     Data = armour removed
 *   3  damage over time Data = damage per slow tick, credited to the buff's owner
 *   4  stun             (the unit neither moves nor fires, and a player touching it captures it)
 *   5  no shield regen
 *   6  no hull regen
 *   7  no energy regen
 *   8  fire weapon      Data = weapon type, Data2 = weapon level (gWeaponSystems[Data][Data2])
 *   9  attack speed     Data = percent (+ is faster)
 *   10 cloak            (drawn at 25% alpha, not picked as a target)
 *   11 disintegrate     (a kill skips the on-death weapon effects)
 *   12 cloak            (the same as 10; the capture drone's own lasting buff)
 * Any other id does nothing.
 */
class Buffs
{
	static final int BUFF_SPEED = 1;
	static final int BUFF_ARMORPIERCE = 2;
	static final int BUFF_DOT = 3;
	static final int BUFF_STUN = 4;
	static final int BUFF_DISABLESHIELDREGEN = 5;
	static final int BUFF_DISABLEHULLREGEN = 6;
	static final int BUFF_DISABLEENERGYREGEN = 7;
	static final int BUFF_FIREWEAPON = 8;
	static final int BUFF_ATTACKSPEED = 9;
	static final int BUFF_CLOAK = 10;
	static final int BUFF_DISINTEGRATE = 11;
	static final int BUFF_CLOAK2 = 12;

	static final int MAX_TYPES = 4;

	Unit m_Target;	// the unit these buffs sit on

	int[][] m_Type;
	int[][] m_Data;
	int[][] m_Data2;
	int[][] m_Cooldown;
	int[] m_Timer;
	int[] m_ID;
	Unit[] m_Owner;

	// Aggregates of all live slots
	float m_SpeedPercent;
	int m_ArmorPierce;
	int m_DOT;
	int m_Stun;
	int m_DisableShieldRegen;
	int m_DisableHullRegen;
	int m_DisableEnergyRegen;
	int m_FireWeapon;
	float m_AttackSpeedPercent;
	int m_Cloaked;
	int m_Disintegrate;

	int[] m_TempType = new int[MAX_TYPES];
	int[] m_TempData = new int[MAX_TYPES];
	int[] m_TempData2 = new int[MAX_TYPES];

	Buffs()
	{
		m_Type = new int[Globals.MAX_BUFFS][MAX_TYPES];
		m_Data = new int[Globals.MAX_BUFFS][MAX_TYPES];
		m_Data2 = new int[Globals.MAX_BUFFS][MAX_TYPES];
		m_Cooldown = new int[Globals.MAX_BUFFS][MAX_TYPES];
		m_Timer = new int[Globals.MAX_BUFFS];
		m_ID = new int[Globals.MAX_BUFFS];
		m_Owner = new Unit[Globals.MAX_BUFFS];
		Init();
	}

	// Clears every slot and aggregate; m_Target stays
	void Init()
	{
		for(int i = 0; i < Globals.MAX_BUFFS; i++)
		{
			ClearSlot(i);
		}
		Recompute();
	}

	void ClearSlot(int i)
	{
		for(int j = 0; j < MAX_TYPES; j++)
		{
			m_Type[i][j] = 0;
			m_Data[i][j] = 0;
			m_Data2[i][j] = 0;
			m_Cooldown[i][j] = 0;
		}
		m_Timer[i] = 0;
		m_ID[i] = 0;
		m_Owner[i] = null;
	}

	// The single buff form (the tow slow, the capture drone)
	void AddBuff(Unit Owner, int ID, int Timer, int Type, int Data, int Data2)
	{
		m_TempType[0] = Type;
		m_TempData[0] = Data;
		m_TempData2[0] = Data2;
		for(int j = 1; j < MAX_TYPES; j++)
		{
			m_TempType[j] = 0;
			m_TempData[j] = 0;
			m_TempData2[j] = 0;
		}
		AddBuff(Owner, ID, Timer, m_TempType, m_TempData, m_TempData2);
	}

	// A weapon hit's four buff columns
	void AddBuff(Unit Owner, int ID, int Timer, int[] Type, int[] Data, int[] Data2)
	{
		if(Timer <= 0) return;
		int j;
		for(j = 0; j < MAX_TYPES; j++)
		{
			if(Type[j] != 0) break;
		}
		if(j == MAX_TYPES) return;

		// The same buff from the same owner refreshes its slot, else the first free slot,
		// else the one closest to running out
		int Slot = -1;
		int Free = -1;
		int Lowest = 0;
		for(int i = 0; i < Globals.MAX_BUFFS; i++)
		{
			if(m_Timer[i] > 0 && m_ID[i] == ID && m_Owner[i] == Owner)
			{
				Slot = i;
				break;
			}
			if(m_Timer[i] <= 0)
			{
				if(Free == -1) Free = i;
			}
			else if(m_Timer[i] < m_Timer[Lowest] || m_Timer[Lowest] <= 0)
			{
				Lowest = i;
			}
		}
		if(Slot != -1)
		{
			if(m_Timer[Slot] > Timer) Timer = m_Timer[Slot];
		}
		else if(Free != -1)
		{
			Slot = Free;
		}
		else
		{
			Slot = Lowest;
		}

		for(j = 0; j < MAX_TYPES; j++)
		{
			m_Type[Slot][j] = Type[j];
			m_Data[Slot][j] = Data[j];
			m_Data2[Slot][j] = Data2[j];
			m_Cooldown[Slot][j] = 0;
		}
		m_Timer[Slot] = Timer;
		m_ID[Slot] = ID;
		m_Owner[Slot] = Owner;

		Recompute();
	}

	// On the unit's slow tick: damage over time, then the timers run down
	void Process()
	{
		int i, j;
		for(i = 0; i < Globals.MAX_BUFFS; i++)
		{
			if(m_Timer[i] <= 0) continue;

			for(j = 0; j < MAX_TYPES; j++)
			{
				if(m_Type[i][j] == BUFF_DOT && m_Target != null && m_Target.m_Active != 0)
				{
					Unit Owner = m_Owner[i];
					if(Owner != null && Owner.m_Active == 0) Owner = null;
					m_Target.ApplyDamage(Owner, m_Data[i][j], 0, 0, 0, 0f, 0f, 0f, 0);
				}
			}
			// The unit died (and was cleared): nothing more to do
			if(m_Target != null && m_Target.m_Active == 0) return;

			m_Timer[i]--;
			if(m_Timer[i] <= 0)
			{
				ClearSlot(i);
			}
		}
		Recompute();
	}

	void Recompute()
	{
		m_SpeedPercent = 0;
		m_ArmorPierce = 0;
		m_DOT = 0;
		m_Stun = 0;
		m_DisableShieldRegen = 0;
		m_DisableHullRegen = 0;
		m_DisableEnergyRegen = 0;
		m_FireWeapon = 0;
		m_AttackSpeedPercent = 0;
		m_Cloaked = 0;
		m_Disintegrate = 0;

		for(int i = 0; i < Globals.MAX_BUFFS; i++)
		{
			if(m_Timer[i] <= 0) continue;
			for(int j = 0; j < MAX_TYPES; j++)
			{
				int Data = m_Data[i][j];
				switch(m_Type[i][j])
				{
					case BUFF_SPEED: m_SpeedPercent += Data * 0.01f; break;
					case BUFF_ARMORPIERCE: m_ArmorPierce += Data; break;
					case BUFF_DOT: m_DOT += Data; break;
					case BUFF_STUN: m_Stun = 1; break;
					case BUFF_DISABLESHIELDREGEN: m_DisableShieldRegen = 1; break;
					case BUFF_DISABLEHULLREGEN: m_DisableHullRegen = 1; break;
					case BUFF_DISABLEENERGYREGEN: m_DisableEnergyRegen = 1; break;
					case BUFF_FIREWEAPON: m_FireWeapon = 1; break;
					case BUFF_ATTACKSPEED: m_AttackSpeedPercent += Data * 0.01f; break;
					case BUFF_CLOAK:
					case BUFF_CLOAK2: m_Cloaked = 1; break;
					case BUFF_DISINTEGRATE: m_Disintegrate = 1; break;
				}
			}
		}
	}

	// Every frame: the weapons that buffs fire from this unit
	void FireWeaponBuffs(Unit Source)
	{
		if(m_FireWeapon == 0) return;
		for(int i = 0; i < Globals.MAX_BUFFS; i++)
		{
			if(m_Timer[i] <= 0) continue;
			for(int j = 0; j < MAX_TYPES; j++)
			{
				if(m_Type[i][j] != BUFF_FIREWEAPON) continue;
				if(m_Cooldown[i][j] > 0)
				{
					m_Cooldown[i][j]--;
					continue;
				}
				WeaponSystem ws = Globals.gWeaponSystems[m_Data[i][j]][m_Data2[i][j]];
				if(ws == null) continue;
				if(ws.Process(Source, 0) == 1)
				{
					m_Cooldown[i][j] = ws.m_Cooldown;
				}
			}
		}
	}
}
