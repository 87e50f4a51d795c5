package kr.co.elroNix;

/**
 * 다운로드 요청을 하기 위한 핼퍼
 */
public interface DownloadRequester {
	/**
	 * Implementations define the lock; doUnLock is its counterpart to release it.
	 */
	public void doLock();
	public void doUnLock();
}
