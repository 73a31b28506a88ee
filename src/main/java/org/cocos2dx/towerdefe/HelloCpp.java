/*
 * Android activity that hosts a Cocos2d-x game. The static block loads the native library
 * hellocpp. Static methods are entry points that call the billing and community SDKs, and the
 * native methods report results back. onCreate stores the activity in the static instance field,
 * and every SDK call passes that field, so those methods must run after onCreate. Purchases go
 * from buy to doBilling, whose callbacks turn the billing index back into an ID and call
 * onBuyResult with 0 for success, 1 for failure and 2 for cancel.
 */
package org.cocos2dx.towerdefe;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamecommunity.api.GameCommunity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelloCpp extends Cocos2dxActivity {
	public native static void onExit();
	public native static void onBuyResult(int ret,int nID);
	public native static void onSharedSuccessed(int nPage,int nWhere);
	public static String TEST_CONTENT;
	public static String TEST_IMAGE;
	/**
	 * Null until onCreate runs; every SDK call below passes this as its activity.
	 */
	public static HelloCpp instance = null;
	/**
	 * Makes sure the community SDK is initialized only on the first launchGameCommunity call.
	 */
	public static boolean bInitGameCommunity = false;
	public int nPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		instance = this;
		GameInterface.initializeApp(this);

	}
	public static void getActivateFlag(String id){
		GameInterface.getActivateFlag(id);
	}
	
	public static void shared(int nWhere,int nPage,String url,int nTheme,int nLevel,int nWave,int nGold){

		
	}

	public static boolean isMusicEnabled(){
		return GameInterface.isMusicEnabled();
	}
	public static void doBilling(boolean isRepeated, String billingIndex){
		Log.w("doBilling", billingIndex);
		// The second argument is always true; only isRepeated varies, as chosen by buy.
		GameInterface.doBilling(instance,true,isRepeated,
				billingIndex, new GameInterface.BillingCallback() {
					
					@Override
					public void onUserOperCancel(String billingIndex) {
						Log.w("doBilling", "onUserOperCancel  "+billingIndex);
						// Integer.parseInt("000") is 0, so the index converts straight to its
						// number: "005" gives 5 and "0012" gives 12. A non-numeric index throws
						// NumberFormatException.
						int nID=Integer.parseInt(billingIndex)-Integer.parseInt("000");
						onBuyResult(2,nID); 	
					}
					
					@Override
					public void onBillingSuccess(String billingIndex) {
						Log.w("doBilling", "onBillingSuccess  "+billingIndex);
						int nID=Integer.parseInt(billingIndex)-Integer.parseInt("000");
						onBuyResult(0,nID);
					}
					
					@Override
					public void onBillingFail(String billingIndex) {
						Log.w("doBilling", "onBillingFail  "+billingIndex);
						int nID=Integer.parseInt(billingIndex)-Integer.parseInt("000");
						onBuyResult(1,nID);	
						// A toast is shown only on failure; cancel and success just report to
						// native code.
						Toast.makeText(HelloCpp.instance, "购买失败,请检查网络是否正常,稍后重试!", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * ID 0 maps to index "000" and is not repeatable. Any other ID is prefixed with "00" and
	 * repeatable: 5 becomes "005" and 12 becomes "0012".
	 */
	public static void buy(int nID){
		if(nID==0){
			doBilling(false, "000");		
		}else{
			doBilling(true, "00"+nID);
		}
	}
	public static void launchGameCommunity(){
		if(!bInitGameCommunity){
			GameCommunity.initializeSDK(instance, "办公室大乱斗_OAS",
					"YOUR_GAME_ID", "YOUR_APP_KEY",
					"YOUR_CP_ID", "org.cocos2dx.towerdefe");
			bInitGameCommunity = true;
		}
		GameCommunity.launchGameCommunity(instance);		
	}
	
	public static void launchGameRecommend(){
		GameCommunity.launchGameRecommend(instance);
	}
	
	public static void viewMoreGames(){
		GameInterface.viewMoreGames(instance);
	}
	
	private static void exitGame() {
		
		GameInterface.exit(instance, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// Exit the game

				onExit();
				GameCommunity.exit();	
				
			}

			public void onCancelExit() {
			}
		});
	}

	public static void commitScoreWithRank(String rankID,long score){
		GameCommunity.commitScore(rankID,score);
	}
	public static void commitScore(int nPlayCounts,int nScore){
		// Sends two results under separate rank IDs: the play count is widened to long, and the
		// score follows.
		commitScoreWithRank("11536",nPlayCounts);
		commitScoreWithRank("11537",nScore);	
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result=true;
			// The back key always opens the exit dialog and returns true, so super never sees it.
			// Confirming calls native onExit, then GameCommunity.exit.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitGame();
			}else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		
	 }
	static {
		// Runs when the class loads, so the native methods above are bound before any of them is
		// called.
		System.loadLibrary("hellocpp");
	}
}
