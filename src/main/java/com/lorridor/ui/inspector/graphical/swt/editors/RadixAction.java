/*
 * A menu action that switches an integer item to a fixed radix. It can run an optional callback
 * before the change and another after it, for example to refresh the view.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.eclipse.jface.action.Action;

public class RadixAction extends Action {
	
	@NonNull private Types.TIntgBase radix;
	@NonNull private IntegerItem integerItem;
	private Runnable	actionBeforeConvert;
	@Nullable private Runnable refreshUI;
	
	/**
	 * Without action before radix change
	 * @param _radix
	 * @param _integerItem
	 * @param _refreshUI
	 */
	public RadixAction (@NonNull Types.TIntgBase _radix, @NonNull IntegerItem _integerItem, @Nullable Runnable _refreshUI) {
		// Delegates to the full constructor with no callback before the radix change.
		this(_radix, _integerItem, null, _refreshUI);
	}
	
	/**
	 * @param _radix
	 * @param _integerItem
	 * @param _actionBeforeConvert
	 * @param _refreshUI
	 */
	public RadixAction (@NonNull Types.TIntgBase _radix, @NonNull IntegerItem _integerItem, @Nullable Runnable  _actionBeforeConvert, @Nullable Runnable _refreshUI) {
		super();
		radix = _radix;
		integerItem = _integerItem;
		actionBeforeConvert = _actionBeforeConvert;
		refreshUI = _refreshUI;
	}
	
	/**
	 * The order is fixed: the before-callback runs, then setRadix, then the refresh. Each callback
	 * is skipped when it is null, so only the radix change always happens.
	 */
	@Override
	public void run() {
		
		if(actionBeforeConvert != null) {
			actionBeforeConvert.run();
		}
		
		integerItem.setRadix(radix);
					
		if(refreshUI != null) {
			refreshUI.run();
		}
	}	
}
