/*
 * Declares the one query a player must answer: its current position as an int.
 */
package kr.co.elroNix.LibSpinnerCom.com;

/**********************************************************************************
 * SpinnerPlayer 인터페이스
 *********************************************************************************/
public interface SpinnerPlayer {
	public int getCurrentPosition();
}
