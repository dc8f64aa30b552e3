/*
 * Runs one reusable modal confirmation dialog. Add fills in its text, centre position, command
 * code and two data values, activates it and reinitialises touch input. Render draws the dialog
 * each frame and also handles its buttons. Pressing Yes or OK clears m_Active before acting, so
 * each command runs once per Add. Command 100 draws a message with no button and stays up until
 * Reset or another Add. Command 5 shows a single OK button. Any other value except -1 shows
 * Yes/No, and Yes dispatches on m_Command.
 */
package armada.arcade;

import android.util.FloatMath;

class Confirm
{
	int m_Active;
	int m_x,m_y;
	/**
	 * -1 suppresses drawing. 100 is message-only, 5 is OK-only, and other values select the action
	 * run on Yes.
	 */
	int m_Command;
	/**
	 * Meaning depends on the command: the item category for 1 and 4, the component id for 2, the
	 * shop slot for 3, the ship index for 8, the save slot for 9, and the upgrade id for 11.
	 */
	int m_CommandData;
	/**
	 * The item index within the category for commands 1 and 4. For command 11, a value of 1
	 * applies the purchase to the second player.
	 */
	int m_CommandData2;
	String m_Text;
	
	Confirm()
	{
		m_Active = 0;
		m_x = 0;
		m_y = 0;
	}
	
	void Reset()
	{
		m_Active = 0;
	}
	
	void Add(String text, int x, int y, int Command, int CommandData, int CommandData2)
	{
		m_Active = 1;
		m_Text = text;
		m_x = x;
		m_y = y;
		m_Command = Command;
		m_CommandData = CommandData;
		m_CommandData2 = CommandData2;
		Globals.gMTouch.Init();
		Globals.gMTouch.SetDelay(10);
	}
	
	/**
	 * Empty; all input handling happens inside Render, so Render must run every frame for the
	 * buttons to respond.
	 */
	void Update()
	{
		
	}
	
	void Render()
	{
		if(m_Active != 0)
		{
			if(m_Command != -1)
			{
				// Top-left of a 200x150 box centred on (m_x, m_y).
				int x = m_x -(200/2);
				int y = m_y -(150/2);
				//Dialog background
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 16, Globals.ALPHA_KEY, 0, x, y, 200, 150, 1, 1, 200, 150, 0xFFFFFFFF);
				
				if(m_Command == 100)
				{
					//this is just for displaying a message on the screen
					Font.Append(m_Text);
					Font.DisplayTextImmediate(1,1,x+(240/2),y+(226-50),0xFFFFFFFF,240);
				}
				else if(m_Command == 5)
				{
					//OK BUTTON ONLY POPUP
					{//OK
						if(Button.RenderConfirm(16, m_x-80/2, m_y-70, 80, 60, 1, 195, 80, 60, 0xffffffff, -1) == 1)
						{
							m_Active = 0;
						}
						Font.Append("Ok");
						Font.DisplayTextImmediate(1,1,x+67+52,y+26+52-8,0xFFFFFFFF,0);	
					}
					Font.Append(m_Text);
					Font.DisplayTextImmediate(1,1,x+(240/2),y+(226-50),0xFFFFFFFF,240);
				}
				else
				{
					{//YES
						if(Button.RenderConfirm(16, m_x-90, m_y-65, 80, 60, 1, 195, 80, 60, 0xffffffff, -1) == 1)
						{
							// Plays one of sounds 1 to 3 at random.
							Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3)+1);
							m_Active = 0;
							switch(m_Command)
							{
							case 1://drop item from inventory
								// The world copy is made from the inventory entry before Remove,
								// because the entry would otherwise be gone.
								Globals.gGameItems.AddItem(Globals.gPlayer.m_Items.m_Items[m_CommandData][m_CommandData2],Globals.gPlayer.m_x,Globals.gPlayer.m_y,60, 9000);
								Globals.gPlayer.m_Items.Remove(m_CommandData, m_CommandData2);
								Globals.gPlayer.m_Items.AutoEquip(m_CommandData);
								Globals.gPlayer.CheckLimits();
								break;
							case 2://drop comp
								Globals.gGameItems.AddComp(m_CommandData, Globals.gPlayer.m_x, Globals.gPlayer.m_y, 60);
								Globals.gPlayer.m_Comps[m_CommandData]--;
								break;
							case 3:
								// The shop cost is charged, the item is copied into the inventory,
								// and then the shop entry is deactivated so it can't be bought
								// twice.
								Globals.gPlayer.m_Credits -= Globals.gShopInterface.m_UnitShop.m_ItemCost[m_CommandData].m_Credits;
								Globals.gPlayer.m_Items.Add(Globals.gShopInterface.m_UnitShop.m_ShopItems[m_CommandData],0);
								Globals.gShopInterface.m_UnitShop.m_ShopItems[m_CommandData].m_Active = 0;
								break;
							case 4:
								// The sell price is read before Remove for the same reason as
								// command 1.
								Globals.gPlayer.m_Credits += Globals.gPlayer.m_Items.m_Items[m_CommandData][m_CommandData2].GetSellPrice();
								Globals.gPlayer.m_Items.Remove(m_CommandData, m_CommandData2);
								Globals.gPlayer.m_Items.AutoEquip(m_CommandData);
								// After the removal, slot 0 of the category gets its type reset to
								// the category id.
								Globals.gPlayer.m_Items.m_Items[m_CommandData][0].m_Type = m_CommandData;
								Globals.gPlayer.CheckLimits();
								break;
							case 6:
								{
									Planet planet = Globals.gPlanetInterface.m_Planet;
									planet.MarkCompleted();
									planet.GenerateReward();
								}
								break;
							case 7:
								Globals.gPlayer.WarpTo(0, 0);
								Globals.SetRenderScreen(0);
								break;
							case 8:
								// The ship's requirements are consumed before the player's unit
								// index is switched to the new ship.
								Globals.gUpgradeCosts.m_UpgradeCosts[m_CommandData].SpendReqs();
								// Change player ship
								Globals.gPlayer.m_Index = m_CommandData;
								Globals.gPlayer.SetUnitIndex(Globals.gPlayer.m_Index);
								Globals.gLoadFiles = 3;
								{
									// Move player 60 units away from the shop and stop it
									float sx = Globals.gPlayer.m_x-Globals.gShopInterface.m_UnitShop.m_x;
									float sy = Globals.gPlayer.m_y-Globals.gShopInterface.m_UnitShop.m_y;
									// Mult rescales the shop-to-player offset to length 60. For
									// example, an offset of (30,40) has length 50, giving Mult 1.2
									// and a new offset of (36,48).
									float Mult = (60)/FloatMath.sqrt(sx*sx+sy*sy);
						            Globals.gPlayer.m_x = Globals.gShopInterface.m_UnitShop.m_x+sx*Mult;
						            Globals.gPlayer.m_y = Globals.gShopInterface.m_UnitShop.m_y+sy*Mult;
						            Globals.gPlayer.m_DestSpeed = 0.0f;
						            Globals.gPlayer.m_Speed = 0.0f;
						            Globals.gPlayer.m_Velocity.x = 0.0f;
						            Globals.gPlayer.m_Velocity.y = 0.0f;
						            Globals.SetRenderScreen(0);
								}
								break;
							case 9:
								Globals.gSaveSlots.m_SaveSlots[m_CommandData].m_Active = 0;
						        Globals.gActivity.SaveSlots();
								break;
							case 10:
							{
								//start a new game and save it to the selected slot
								Globals.SetRenderScreen(8);
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Active = 1;
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Race = Globals.gRaceSelected;
					            // Each race's first ship sits at index race*3.
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Ship = Globals.gRaceSelected*3;
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Level = 0;
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Influence = 0;
					            Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_HardCore = 1;
					            // Globals.Reset runs after the slot fields are written and before
					            // the player's ship is set from the slot. The game is then saved
					            // and the slot list persisted.
					            Globals.Reset();
				                // New game
					            Globals.gPlayer.m_Index = Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Ship;
								Globals.gPlayer.SetUnitIndex(Globals.gPlayer.m_Index);
					            Globals.gActivity.SaveGame(Globals.gSaveSlot);
					            Globals.gLoadFiles = 3;
					            Globals.gActivity.SaveSlots();
							}
								break;
							case 11:
							{
								// Purchase Upgrade From Shop
								Player p = Globals.gPlayer;
								if(m_CommandData2 == 1)
									p = Globals.gPlayer2;
								int Cost = p.GetUpgradeCost(m_CommandData);
								p.m_Credits -= Cost;
								Globals.gBoughtItem = m_CommandData;
								Globals.gBoughtItemTimer  = 30;
								// Ids 0, 1, 9, 10 and 11 switch on single upgrades. Ids 2 to 7
								// raise stacking levels. Id 8 refills hull and shield to their
								// maxima, and id 12 adds a bomb.
								switch(m_CommandData)
								{
								case 0:
									p.m_UpgradeDualShot = 1;
									break;
								case 1:
									p.m_UpgradePointLaser = 1;
									break;
								case 2:
									p.m_UpgradeDamage++;
									break;
								case 3:
									p.m_UpgradeShieldStrength++;
									break;
								case 4:
									p.m_UpgradeShotRate++;
									break;
								case 5:
									p.m_UpgradeShotSpeed++;
									break;
								case 6:
									p.m_UpgradeSpeed++;
									break;
								case 7:
									p.m_UpgradeShotRange++;
									break;
								case 8:
									p.m_Hull = p.GetHullMax();
									p.m_Shield = p.GetShieldMax();
									p.m_Hull = p.GetHullMax();
									p.m_Shield = p.GetShieldMax();
									break;
								case 9:
									p.m_UpgradeIncinerator = 1;
									break;
								case 10:
									p.m_UpgradeSplash = 1;
									break;
								case 11:
									p.m_UpgradeAsteroidBlaster = 1;
									break;
								case 12:
									p.m_Bombs++;
									break;
								}
							}
								break;
							case 12:
								// Both scroll positions of interface screen 0 return to the top.
								Globals.gDestInterfaceScreenY[0] = 0;
								Globals.gInterfaceScreenY[0] = 0;
								if(m_CommandData == 0)
								{
									Globals.gSurvivalShopPlayer = 1;
									Globals.gActivity.runOnUiThread(Globals.gHideGameFeed);
									
								}
								else
								{
									Globals.gChangeLoadScreen = 6;
								}
								break;
							case 13:
								Globals.gQuit = 1;
								Globals.gMenuPaused = 0;
								break;
							}
						}
					}
					{//NO
						// No only closes the dialog and runs no command, apart from the two
						// follow-ups below.
						if(Button.RenderConfirm(16, m_x+10, m_y-65, 80, 60, 1, 195, 80, 60, 0xffffffff, -1) == 1)
						{
							Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3)+1);
							m_Active = 0;
							if(m_Command == 13)
							{
								// Declining quit restores the pause state saved before the dialog
								// opened.
								Globals.gMenuPaused = Globals.gReturnMenuPaused;
							}
							if(m_Command == 11)
							{
								// Declining an upgrade still sets the bought-item marker and its
								// 30-frame timer, just as accepting does.
								Globals.gBoughtItem = m_CommandData;
								Globals.gBoughtItemTimer  = 30;
							}
						}
						
					}
					Font.Append("No");
					Font.DisplayTextImmediate(1,1,m_x+50,m_y-30,0xFFFFFFFF,0);
					Font.Append("Yes");
					Font.DisplayTextImmediate(1,1,m_x-50,m_y-30,0xFFFFFFFF,0);
					Font.Append(m_Text);
					// The question is wrapped to 190px. The line count from GetLineWidths then
					// shifts the text's vertical position.
					Font.WrapText(1, 190);
					int LineCount = Font.GetLineWidths(1);
					Font.DisplayTextImmediate(1,1,m_x,m_y+50+LineCount,0xFFFFFFFF,0);
				}
			}
		}
	}
	
}
