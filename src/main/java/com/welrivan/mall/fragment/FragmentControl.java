/*
 * Pushes, replaces, pops, shows and hides support-library fragments for callers that pass in their
 * own FragmentManager, all through the one shared instance from getInstance. Each add or replace
 * call that takes a tag commits with commitAllowingStateLoss and runs executePendingTransactions,
 * so the change is applied before it returns. It also puts the tag on the back stack and appends
 * it to the static tag list, while the back methods pop the manager's stack and trim that list
 * from its end. The list is static and shared by every manager passed in, so it mirrors a back
 * stack only while pushes and pops go through these methods. Dialog, show/hide and untagged
 * replace calls leave the list alone.
 */
package com.welrivan.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 碎片切换工具
 */
public class FragmentControl implements FragmentManager.OnBackStackChangedListener {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static FragmentControl instance = null;
    /**
     * Returns the existing instance without locking; otherwise it takes the class lock and checks
     * for null again, so two first callers still create only one instance.
     */
    public static FragmentControl getInstance() {
        if (instance != null) {
            return instance;
        } else {
        	synchronized (FragmentControl.class) {
        		if (instance == null) {
        			instance = new FragmentControl();
        		}
        		return instance;
        	}
        }
    }
    
	// 下一个UI
	public void addFragment(int parent_id , Fragment fragment, String flag, FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// New arguments carry the tag under FragmentFlag.FLAG, so the fragment can read which tag
		// it was added under; any arguments it already had are replaced.
		Bundle bundle = new Bundle();
		bundle.putString(FragmentFlag.FLAG, flag);
		fragment.setArguments(bundle);
		// The same tag names the fragment for findFragmentByTag and names the back stack entry for
		// backFragmentByFlag.
		ft.add(parent_id, fragment, flag);
		ft.addToBackStack(flag);
		// commitAllowingStateLoss lets the push happen even after the activity state was saved, at
		// the cost of the change possibly not being restored.
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		// Registered on each push, but onBackStackChanged does nothing, so the tag list changes
		// only through this class's methods and not through pops made elsewhere.
		fragmentManager.addOnBackStackChangedListener(this);
		// 放入堆栈
		mFragmentFlagList.add(flag);
	}
	
	// 下一个UI
	public void addFragment(int parent_id , Fragment fragment, String flag, Bundle bundle, FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The FLAG key is written into the caller's own bundle, which becomes the fragment's
		// arguments, so the bundle must not be null.
		bundle.putString(FragmentFlag.FLAG, flag);
		fragment.setArguments(bundle);
		ft.add(parent_id, fragment, flag);
		ft.addToBackStack(flag);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
		// 放入堆栈
		mFragmentFlagList.add(flag);
	}
	

	/**
	 * Tags of pushed entries, oldest first; while all pushes and pops go through this class, the
	 * last element matches the top of the back stack.
	 */
	private static List<String> mFragmentFlagList = new ArrayList<String>();
	// 下一个UI
	public void addFragment(int parent_id , Fragment fragment,  FragmentManager fragmentManager, String flag, int animIn, int animOut) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentFlag.FLAG, flag);
		fragment.setArguments(bundle);
		// The same in/out pair is used for popEnter and popExit, so going back plays the same two
		// animations.
		ft.setCustomAnimations(animIn, animOut, animIn, animOut);
		ft.add(parent_id, fragment, flag);
		ft.addToBackStack(flag);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
		// 放入堆栈
		mFragmentFlagList.add(flag);
	}
	
	
	
	// 下一个UI
	public void replaceFragment(int parent_id , Fragment fragment,  FragmentManager fragmentManager, String flag) {
		// Unlike the animated overload, the fragment gets no tag and no arguments here; only the
		// back stack entry and the list carry the flag, so findFragmentByTag with this flag does
		// not find it.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Recorded on the back stack under the tag, so a later backFragment pops this entry along
		// with its tag.
		ft.replace(parent_id, fragment);
		ft.addToBackStack(flag);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
		// 放入堆栈
		mFragmentFlagList.add(flag);
	}
	
	// 下一个UI
	public void replaceFragment1(int parent_id , Fragment fragment,  FragmentManager fragmentManager) {
		// Adds rather than replaces, records no back stack entry or list tag, and uses plain
		// commit, which is asynchronous and throws if called after the activity state was saved.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(parent_id, fragment);
		ft.commit();
		fragmentManager.addOnBackStackChangedListener(this);
	}
	
	// 下一个UI
	public void replaceFragment(int parent_id , Fragment fragment,  FragmentManager fragmentManager) {
		// There is no back stack entry, so the previous fragment is removed for good and
		// backFragment cannot bring it back; the list is unchanged.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(parent_id, fragment);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
	}

	
	// 下一个UI
	public void replaceFragment(int parent_id , Fragment fragment,  FragmentManager fragmentManager, String flag, int animIn, int animOut) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentFlag.FLAG, flag);
		fragment.setArguments(bundle);
		ft.setCustomAnimations(animIn, animOut, animIn, animOut);
		ft.replace(parent_id, fragment, flag);
		ft.addToBackStack(flag);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
		// 放入堆栈
		mFragmentFlagList.add(flag);
	}
	
	
	// 下一个UI
	public void replaceFragment(int parent_id , Fragment fragment,  FragmentManager fragmentManager, int animIn, int animOut) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(animIn, animOut, animIn, animOut);
		ft.replace(parent_id, fragment);
		ft.commitAllowingStateLoss();
		// 立刻执行
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
	}
	
	
	public Fragment findFragmentByTag(String flag, FragmentManager fragmentManager) {
		return fragmentManager.findFragmentByTag(flag);
	}
	
	// 返回
	public void backFragment(FragmentManager fragmentManager) {
		// With an empty list nothing is popped, so the manager's stack is only popped while a tag
		// is recorded.
		if (mFragmentFlagList.size() < 1) {
			mFragmentFlagList.clear();
		} else {
			// popBackStackImmediate pops the top entry synchronously, and then the matching last
			// tag is dropped; for example [home, detail] becomes [home].
			fragmentManager.popBackStackImmediate();
			mFragmentFlagList.remove((mFragmentFlagList.size() - 1));
		}
	}
	
	// 返回
	public void backFragmentByFlag(String flag, FragmentManager fragmentManager) {
		// Pops asynchronously down to and including the newest entry with this tag; that tag and
		// every tag above it leave the list.
		fragmentManager.popBackStack(flag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Example: with the list [a, b, a, c] and flag a, index is 2 and the list becomes [a, b];
		// an unknown flag gives -1 and the list stays as it is.
		int index = mFragmentFlagList.lastIndexOf(flag);
		if (index >= 0) {
			mFragmentFlagList.subList(index, mFragmentFlagList.size()).clear();
		}
	}
	
	// 返回
	public void backFragmentAll(FragmentManager fragmentManager) {
		if (mFragmentFlagList.size() >= 1) { // 避免数组越界
			// Each recorded tag is popped inclusively and synchronously in list order, and then
			// the list is emptied whatever the pops did.
			for (int i = 0; i < mFragmentFlagList.size(); i++) {
				fragmentManager.popBackStackImmediate(mFragmentFlagList.get(i),FragmentManager.POP_BACK_STACK_INCLUSIVE);// 移除
			}
			mFragmentFlagList.clear();
		} 
	}
	
	@Override
	public void onBackStackChanged() {
		
	}

	/**
	 * Returns the live static list itself, so any change a caller makes alters what the back
	 * methods see.
	 */
	public static List<String> getFragmentFlagList() {
		return mFragmentFlagList;
	}
	
	//	弹出窗口
	public static void showFragmentdialog(DialogFragment fragment, String flag, FragmentManager fragmentManager) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentFlag.FLAG, flag);
		fragment.setArguments(bundle);
		fragmentTransaction.setCustomAnimations(0, 0, 0, 0); 
		fragment.show(fragmentTransaction, flag);
	}
	//	弹出窗口
		public static void showFragmentdialog(DialogFragment fragment, String flag, Bundle bundle, FragmentManager fragmentManager) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			bundle.putString(FragmentFlag.FLAG, flag);
			fragment.setArguments(bundle);
			fragmentTransaction.setCustomAnimations(0, 0, 0, 0); 
			fragment.show(fragmentTransaction, flag);
		}
	public void removeFragment(Fragment fragment,FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// A null fragment leaves the begun transaction uncommitted, so nothing happens.
		if(fragment!=null){
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
	}
	/**
	 * Hides every non-null fragment in the list and shows the given one in a single transaction
	 * that is applied at once and not added to the back stack, so going back does not undo the
	 * switch.
	 */
	public void mainFragmentShow(Fragment fragment, List<Fragment> fragmentList, FragmentManager fragmentManager){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction,fragmentList);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		fragmentManager.addOnBackStackChangedListener(this);
	}
	
		/**
		 * Like mainFragmentShow, but it first adds the fragment to the container; adding a
		 * fragment that is already added makes the transaction fail.
		 */
		public void mainFragmentAdd(int parent_id, List<Fragment> fragmentList, Fragment fragment,FragmentManager fragmentManager){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction,fragmentList);
			transaction.add(parent_id, fragment);
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
			fragmentManager.addOnBackStackChangedListener(this);
			
		}
		/**
		 * 隐藏Fragment
		 */
		public void hideFragments(FragmentTransaction transaction, List<Fragment> fragmentList) {
			// Only queues hide operations on the caller's transaction, and nothing takes effect
			// until the caller commits it; null entries are skipped.
			for (int i = 0; i < fragmentList.size(); i++) {
				if (fragmentList.get(i) != null) {
					transaction.hide(fragmentList.get(i));
				}
			}
		}
}
