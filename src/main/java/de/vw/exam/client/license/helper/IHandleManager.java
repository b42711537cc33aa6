package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;

import java.util.List;

/**
 * Supplies RLM handles to license checkers. The server name list must match the floating handle
 * list in length and order.
 */
public interface IHandleManager {

	/**
	 * Gives a list of license server handles.
	 * 
	 * @return a list of license server handles
	 * @throws RlmException
	 */
	List<RlmHandle> getFloatingHandles() throws RlmException;

	/**
	 * Gives a handle to a local folder containing license files.
	 * 
	 * @return a handle to a local folder
	 * @throws RlmException
	 */
	RlmHandle getLockedHandle() throws RlmException;
	
	/**
	 * Return the list of license server names available to the floating license handles
	 * 
	 * @return list of license server names
	 * @throws RlmException
	 */
	List<String> getLicenseServerNames() throws RlmException;
	
	/**
	 * Call close on all handles and sets them to null
	 */
	void clear();
}
