package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Items: loot drops and pickups in an area, the item shops, the ship screen, the reward screen, and
 * the inventory, generation and loot rules under them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1000dp")
public class ItemsTest
{
	@After
	public void Close()
	{
		Host.Finish();
	}

	static void Tap(float x, float y)
	{
		Host.Tap(x, y);
		Host.Frames(12);
	}

	/** From the title screen into the first area, as Start plays it. */
	static void InGame()
	{
		Host.Start();
		Host.EnterSector1(1);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0 && Globals.gPlayer.m_Active == 1 && Globals.gPlayer.m_Spawn == 0, 200));
	}

	/** Yes of a Yes/No dialog, or the OK of an OK-only one, once its touch delay has passed. */
	static void Confirm(String Text, int Command)
	{
		assertEquals(1, Globals.gConfirm.m_Active);
		assertEquals(Text, Globals.gConfirm.m_Text);
		Host.Frames(12);
		float x = Globals.gConfirm.m_x + (Command == 5 ? 0 : -50);
		Tap(x, Globals.gConfirm.m_y-40);
		assertEquals(0, Globals.gConfirm.m_Active);
	}

	/** An active item of a type with one attribute, as GenerateItem leaves one. */
	static Item MakeItem(int Type, int Effect, int Data)
	{
		Item item = new Item();
		item.m_Active = 1;
		item.m_Type = Type;
		item.m_Level = 1;
		item.m_AttributeType[0] = Effect;
		item.m_AttributeData[0] = Data;
		return item;
	}

	static Loot MakeLoot(int Chance, int Type, int Data, int Data2)
	{
		Loot loot = new Loot();
		loot.m_Chance = Chance;
		loot.m_Type = Type;
		loot.m_Data = Data;
		loot.m_Data2 = Data2;
		return loot;
	}

	/** Sets the itemgen rows of a rarity and type as ReadItemGen stores them: from index 1. */
	static void SetRows(int Rarity, int Type, float[]... Rows)
	{
		for (int i = 0; i < 128; i++)
			Globals.gItemGeneration[Rarity][Type][i] = null;
		Globals.gItemGenMax[Rarity][Type] = Rows.length;
		for (int i = 0; i < Rows.length; i++)
		{
			ItemGeneration g = new ItemGeneration();
			g.m_Chance = (int)Rows[i][0];
			g.m_LevelReq = (int)Rows[i][1];
			g.m_ItemEffect = (int)Rows[i][2];
			g.m_LevelMult = Rows[i][3];
			g.m_RandomMin = (int)Rows[i][4];
			g.m_RandomMax = (int)Rows[i][5];
			Globals.gItemGeneration[Rarity][Type][i+1] = g;
		}
	}

	static int CountGameItems(int Type)
	{
		int Count = 0;
		for (GameItem g : Globals.gGameItems.m_GameItems)
			if (g.m_Active != 0 && g.m_Type == Type)
				Count++;
		return Count;
	}

	static GameItem FindGameItem(int Type)
	{
		for (GameItem g : Globals.gGameItems.m_GameItems)
			if (g.m_Active != 0 && g.m_Type == Type)
				return g;
		return null;
	}

	/** Holds the stick toward the ground item, frame by frame, until Done holds. */
	static boolean FlyTo(GameItem Drop, java.util.function.BooleanSupplier Done, int MaxFrames)
	{
		float cx = Globals.gFullScreenWidth/2;
		float cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2;
		for (int i = 0; i < MaxFrames && !Done.getAsBoolean(); i++)
		{
			float dx = Drop.m_x-Globals.gPlayer.m_x, dy = Drop.m_y-Globals.gPlayer.m_y;
			float d = (float)Math.sqrt(dx*dx+dy*dy)+1;
			float Stick = Math.max(8, Math.min(40, d/4));
			Host.Move(cx+dx/d*Stick, cy+dy/d*Stick);
			Host.Frame();
		}
		return Done.getAsBoolean();
	}

	/** The ground item of a type lying where the ship is. */
	static GameItem FindGameItem(int Type, Player p)
	{
		for (GameItem g : Globals.gGameItems.m_GameItems)
			if (g.m_Active != 0 && g.m_Type == Type && g.m_x == p.m_x && g.m_y == p.m_y)
				return g;
		return null;
	}

	@Test
	public void KillDropsAnItemAndFlyingOverItPicksItUp()
	{
		InGame();
		Player p = Globals.gPlayer;
		float cx = Globals.gFullScreenWidth/2;
		float cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2;
		Host.Idle(() -> {
			Globals.gLootTable[120][0] = MakeLoot(1, 0, 2, 0);
			Unit u = Globals.gUnits.Add(600, 3, p.m_x+250, p.m_y);
			int Loot = u.m_UT.m_Loot;
			u.m_UT.m_Loot = 120;
			u.ApplyDamage(p, 100000, 0, 0, 100000, 0, 0, 0, 0);
			u.m_UT.m_Loot = Loot;
		});
		assertTrue(Host.Until(() -> FindGameItem(2) != null, 10));
		GameItem Drop = FindGameItem(2);
		assertEquals(2, Drop.m_Item.m_Type);
		assertEquals(3, Drop.m_Item.m_Level);
		// Out of reach it stays on the ground.
		Host.Frames(40);
		assertEquals(1, Drop.m_Active);
		assertEquals(0, p.m_Items.GetCount(2));
		// With the engine row full it stays there ("Engine Full"); with room, flying over it takes it.
		Host.Idle(() -> {
			for (int i = 0; i < 6; i++)
				p.m_Items.Add(MakeItem(2, 10, 5), 0);
		});
		Host.Down(cx, cy);
		assertTrue(FlyTo(Drop, () -> (Drop.m_x-p.m_x)*(Drop.m_x-p.m_x)+(Drop.m_y-p.m_y)*(Drop.m_y-p.m_y) < 30*30, 400));
		Host.Frame();
		assertEquals(1, Drop.m_Active);
		Host.Idle(() -> p.m_Items.Remove(2, 5));
		assertTrue(FlyTo(Drop, () -> Drop.m_Active == 0, 100));
		Host.Up(cx, cy);
		assertEquals(6, p.m_Items.GetCount(2));
		assertEquals(2, p.m_Items.m_Items[2][5].m_Type);
		assertEquals(3, p.m_Items.m_Items[2][5].m_Level);
	}

	/** Docks at a shop of the given type beside the player, as the shop screen takes it. */
	static Unit Dock(int ShopType)
	{
		Unit Shop[] = new Unit[1];
		Host.Idle(() -> {
			Shop[0] = Globals.gUnits.Add(600, 0, Globals.gPlayer.m_x, Globals.gPlayer.m_y+100);
			Shop[0].m_ShopType = ShopType;
			Shop[0].m_Team = 2;
			for (int i = 0; i < 8; i++)
				Shop[0].m_ShopItems[i].m_Active = 0;
			Globals.gShopInterface.m_UnitShop = Shop[0];
			Globals.SetRenderScreen(1);
		});
		Host.Frames(3);
		return Shop[0];
	}

	@Test
	public void WeaponShopBuysSellsAndEquips()
	{
		InGame();
		Player p = Globals.gPlayer;
		Unit Shop = Dock(1);
		Host.Idle(() -> {
			Shop.m_ShopItems[0].GenerateItem(0, 0, 2, Shop.m_ItemCost[0]);
			p.m_Credits = 0;
		});
		int Price = Shop.m_ItemCost[0].m_Credits;
		assertTrue(Price > 0);
		// Rows are 108 high plus 1: the four stock rows, 16, then the weapon rows.
		int Top = Globals.gFullScreenHeight-64-Globals.AD_OFFSET;
		int Inv = Top-4*109-16;
		Tap(30, Top-80);
		Confirm("Insufficient Credits", 5);
		Host.Idle(() -> p.m_Credits = Price+100);
		Tap(30, Top-80);
		Confirm("Buy?", 3);
		assertEquals(100, p.m_Credits);
		assertEquals(1, p.m_Items.GetCount(0));
		assertEquals(0, Shop.m_ShopItems[0].m_Active);
		assertEquals(0, p.m_Items.m_Equipped[0]);
		// Tapping the second weapon's row equips it.
		Host.Idle(() -> p.m_Items.Add(MakeItem(0, 11, 3), 0));
		Tap(200, Inv-109-50);
		assertEquals(1, p.m_Items.m_Equipped[0]);
		assertEquals(3, p.m_Items.m_Damage);
		// Selling the bought one pays its sell price; the equipped one moves up.
		int Sell = p.m_Items.m_Items[0][0].GetSellPrice();
		assertTrue(Sell > 0);
		Tap(30, Inv-80);
		Confirm("Sell?", 4);
		assertEquals(100+Sell, p.m_Credits);
		assertEquals(1, p.m_Items.GetCount(0));
		assertEquals(0, p.m_Items.m_Equipped[0]);
		assertEquals(3, p.m_Items.m_Damage);
		// No room: "Inventory Full".
		Host.Idle(() -> {
			for (int i = 0; i < 5; i++)
				p.m_Items.Add(MakeItem(0, 11, 1), 0);
			Shop.m_ShopItems[1].GenerateItem(0, 0, 1, Shop.m_ItemCost[1]);
		});
		Tap(30, Top-109-80);
		Confirm("Inventory Full", 5);
		assertEquals(1, Shop.m_ShopItems[1].m_Active);
		// A ship upgrade that lists one component twice needs both amounts.
		UpgradeCost uc = new UpgradeCost();
		uc.m_Comp = new int[] {3, 3, -1, -1, -1};
		uc.m_CompAmt = new int[] {5, 5, 0, 0, 0};
		p.m_Comps[3] = 9;
		assertEquals(0, uc.CheckReqs());
		p.m_Comps[3] = 10;
		assertEquals(1, uc.CheckReqs());
	}

	@Test
	public void ShipScreenShowsItemStatsEquipsAndEjects()
	{
		InGame();
		Player p = Globals.gPlayer;
		int Shield = p.GetShieldMax();
		Host.Idle(() -> {
			p.m_Items.Add(MakeItem(0, 11, 4), 0);
			p.m_Items.Add(MakeItem(0, 11, 9), 0);
			p.m_Items.Add(MakeItem(3, 1, 3), 0);
			Globals.SetRenderScreen(2);
		});
		Host.Frames(3);
		assertEquals(Shield+3, p.GetShieldMax());
		assertEquals(4, p.m_Items.m_Damage);
		// Warp Home, right of the ship's name, leaves the screen.
		Tap(Globals.gFullScreenWidth-38, Globals.gFullScreenHeight-4-Globals.AD_OFFSET-112);
		Confirm("Warp Home?", 7);
		assertEquals(0, Globals.gRenderScreen);
		Host.Idle(() -> Globals.SetRenderScreen(2));
		Host.Frames(3);
		// The weapon row sits under the 8 stat lines and the 64 px ship; a tap opens it and
		// scrolls it up.
		int Stats = 8*16+64+10;
		int Top = Globals.gFullScreenHeight-4-Globals.AD_OFFSET-Stats;
		Tap(200, Top-54);
		assertEquals(1, p.m_InterfaceItemExpandFlag[0]);
		assertTrue(Host.Until(() -> Math.abs(Globals.gInterfaceScreenY[0]-Globals.gDestInterfaceScreenY[0]) < 0.5f, 200));
		int Open = Top-Math.round(Globals.gInterfaceScreenY[0]);
		Tap(200, Open-109-50);
		assertEquals(1, p.m_Items.m_Equipped[0]);
		assertEquals(9, p.m_Items.m_Damage);
		assertEquals(0, p.m_InterfaceItemExpandFlag[0]);
		// Eject the first weapon into the world.
		Tap(200, Open-54);
		assertEquals(1, p.m_InterfaceItemExpandFlag[0]);
		Tap(30, Open-80);
		Confirm("Eject?", 1);
		assertEquals(1, p.m_Items.GetCount(0));
		assertEquals(0, p.m_Items.m_Equipped[0]);
		assertEquals(9, p.m_Items.m_Damage);
		GameItem Drop = FindGameItem(2, p);
		assertEquals(4, Drop.m_Item.m_AttributeData[0]);
	}

	@Test
	public void RewardGoesIntoTheInventoryOrIntoTheWorldWhenFull()
	{
		InGame();
		Player p = Globals.gPlayer;
		Dock(1);
		Host.Idle(() -> {
			Globals.gPlanet.GenerateReward();
			p.m_Credits = 0;
		});
		Item Reward = Globals.gReward.m_Item;
		int Type = Reward.m_Type;
		int Credits = Globals.gReward.m_Credits;
		Host.Frames(3);
		Tap(Globals.gFullScreenWidth-32, Globals.gFullScreenHeight-32-Globals.AD_OFFSET);
		assertEquals(0, Globals.gReward.m_Active);
		assertEquals(Credits, p.m_Credits);
		assertEquals(1, p.m_Items.GetCount(Type));
		assertEquals(Reward.m_Level, p.m_Items.m_Items[Type][0].m_Level);
		// From a planet, with every row full, the item is dropped at the ship.
		Host.Idle(() -> {
			for (int t = 0; t < 4; t++)
				for (int i = 0; i < 6; i++)
					p.m_Items.Add(MakeItem(t, 1, 1), 0);
			Globals.gPlanetInterface.m_Planet = Globals.gPlanet;
			Globals.gPlanet.GenerateReward();
			Globals.SetRenderScreen(3);
		});
		Host.Frames(3);
		int Dropped = CountGameItems(2);
		Tap(Globals.gFullScreenWidth-32, Globals.gFullScreenHeight-32-Globals.AD_OFFSET);
		assertEquals(0, Globals.gReward.m_Active);
		assertEquals(0, Globals.gRenderScreen);
		assertEquals(Dropped+1, CountGameItems(2));
		assertEquals(6, p.m_Items.GetCount(Globals.gReward.m_Item.m_Type));
	}

	@Test
	public void LootPicksOneRowOfTheTableByWeight()
	{
		Globals.gGameItems.Reset();
		Globals.gWave.m_GameType = 0;
		Unit u = new Unit();
		u.m_UT = new UnitTable();
		u.m_UT.m_Loot = 7;
		u.m_Level = 4;
		for (int i = 0; i < 24; i++)
			Globals.gLootTable[7][i] = null;
		// A row of weight 0 is never picked; the comp row is the only one left.
		Globals.gLootTable[7][0] = MakeLoot(0, 0, 1, 0);
		Globals.gLootTable[7][1] = MakeLoot(5, 2, 0, 0);
		u.TriggerDeath(null, 0);
		assertEquals(0, CountGameItems(2));
		assertEquals(1, CountGameItems(1));
		// An item row gives its type and rarity at the unit's level.
		Globals.gLootTable[7][0] = MakeLoot(1, 0, 3, 1);
		Globals.gLootTable[7][1] = null;
		u.TriggerDeath(null, 0);
		GameItem g = FindGameItem(2);
		assertEquals(3, g.m_Item.m_Type);
		assertEquals(1, g.m_Item.m_Rarity);
		assertEquals(4, g.m_Item.m_Level);
		// Any other type drops nothing of the table, over many kills.
		Globals.gLootTable[7][0] = MakeLoot(1, 9, 0, 0);
		for (int i = 0; i < 20; i++)
			u.TriggerDeath(null, 0);
		assertEquals(1, CountGameItems(2));
		assertEquals(1, CountGameItems(1));
		assertEquals(0, CountGameItems(3));
	}

	@Test
	public void GenerateItemRollsEligibleEffectsWithinTheirRanges()
	{
		// {chance, level req, effect, level mult, min, max}
		SetRows(0, 1, new float[]{1, 0, 2, 0.5f, 2, 4}, new float[]{1, 10, 21, 0, 5, 5}, new float[]{0, 0, 3, 0, 1, 1});
		ItemCost Cost = new ItemCost();
		boolean Locked = false;
		for (int n = 0; n < 100; n++)
		{
			Item item = new Item();
			item.GenerateItem(1, 0, 4, n == 0 ? Cost : null);
			assertEquals(1, item.m_Active);
			assertEquals(1, item.m_Type);
			assertEquals(4, item.m_Level);
			// Only the first row is open at level 4, and it is rolled once: 4*0.5 + 2..4.
			assertEquals(2, item.m_AttributeType[0]);
			assertTrue(item.m_AttributeData[0] >= 4 && item.m_AttributeData[0] <= 6);
			assertEquals(0, item.m_AttributeType[1]);
			item.GenerateItem(1, 0, 10, null);
			for (int k = 0; k < 2; k++)
			{
				if (item.m_AttributeType[k] == 21)
				{
					Locked = true;
					assertEquals(5, item.m_AttributeData[k]);
				}
				else if (item.m_AttributeType[k] == 2)
					assertTrue(item.m_AttributeData[k] >= 7 && item.m_AttributeData[k] <= 9);
				else
					assertEquals(0, item.m_AttributeType[k]);
			}
			assertTrue(item.m_AttributeType[0] != item.m_AttributeType[1]);
		}
		// Level 10 opens the second row.
		assertTrue(Locked);
		assertTrue(Cost.m_Credits > 0);

		// Rare items roll at least three effects when three rows are open.
		SetRows(1, 3, new float[]{1, 0, 1, 0, 1, 1}, new float[]{1, 0, 4, 0, 1, 1}, new float[]{1, 0, 18, 0, 3, 3}, new float[]{1, 0, 20, 0, 2, 2});
		Item Rare = new Item();
		Rare.GenerateItem(3, 1, 1, null);
		int Count = 0;
		for (int k = 0; k < 5; k++)
			if (Rare.m_AttributeType[k] != 0)
				Count++;
		assertTrue(Count >= 3);
		assertEquals(1, Rare.m_Rarity);
		assertTrue(Rare.GetSellPrice() > 0 && Rare.GetSellPrice() < Rare.GetPrice());

		// A bad loot row's type and rarity, or no rows at all, still give an active item.
		SetRows(0, 0);
		Rare.GenerateItem(9, -1, 2, null);
		assertEquals(1, Rare.m_Active);
		assertEquals(0, Rare.m_Type);
		assertEquals(0, Rare.m_Rarity);
		assertEquals(0, Rare.m_AttributeType[0]);
		assertEquals(0, new Item().GetSellPrice());
	}

	@Test
	public void InventoryAddsRemovesEquipsAndCalculatesTheEquippedItems()
	{
		Items its = new Items();
		assertEquals(-1, its.m_Equipped[1]);
		Item a = MakeItem(1, 2, 3);
		a.m_AttributeType[1] = 21;
		a.m_AttributeData[1] = 10;
		// The first armor is stored as a copy and equipped.
		assertEquals(1, its.Add(a, 0));
		a.m_AttributeData[0] = 99;
		assertEquals(0, its.m_Equipped[1]);
		assertEquals(3, its.m_HullMax);
		assertEquals(10, its.m_BoltRes);
		// A second one waits in the next slot; equipping it swaps the stats.
		assertEquals(1, its.Add(MakeItem(1, 12, 25), 0));
		assertEquals(3, its.m_HullMax);
		its.Equip(1, 1);
		assertEquals(0, its.m_HullMax);
		assertEquals(0.25f, its.m_DamagePercent, 1e-6);
		its.Equip(1, 4);
		assertEquals(1, its.m_Equipped[1]);
		// Six fit; the seventh does not.
		for (int i = 0; i < 4; i++)
			assertEquals(1, its.Add(MakeItem(1, 6, 1), 0));
		assertEquals(0, its.Add(MakeItem(1, 6, 1), 0));
		assertEquals(6, its.GetCount(1));
		// Removing slot 0 moves the rest up and the equipped slot with them.
		its.Remove(1, 0);
		assertEquals(5, its.GetCount(1));
		assertEquals(0, its.m_Equipped[1]);
		assertEquals(12, its.m_Items[1][0].m_AttributeType[0]);
		assertEquals(0, its.m_Items[1][5].m_Active);
		assertEquals(1, its.m_Items[1][5].m_Type);
		// Removing the equipped item unequips; AutoEquip takes the first left.
		its.Remove(1, 0);
		assertEquals(-1, its.m_Equipped[1]);
		assertEquals(0, its.m_DamagePercent, 0);
		its.AutoEquip(1);
		assertEquals(0, its.m_Equipped[1]);
		assertEquals(1, its.m_HullRegen);
		// Other types add up with it.
		its.Add(MakeItem(3, 1, 2), 0);
		its.Add(MakeItem(0, 11, 4), 0);
		assertEquals(2, its.m_ShieldMax);
		assertEquals(4, its.m_Damage);
		its.Init();
		assertEquals(0, its.GetCount(1));
		assertEquals(-1, its.m_Equipped[3]);
		assertEquals(0, its.m_ShieldMax);
		assertEquals(0, its.m_HullRegen);
	}
}
