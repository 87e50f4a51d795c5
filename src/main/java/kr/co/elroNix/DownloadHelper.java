package kr.co.elroNix;

/**
 * DRM 다운로드를 시켜주는 헬펴
 */
public interface DownloadHelper {
	
	/**
	 * 다운로드가 완료 되었을때 불러올 콜백 함수
	 * @param userID : 유저 아이디
	 * @param type : 컨텐츠 타입
	 * @param contentID : 컨텐츠 아이디
	 * @param subject : 컨텐츠 제목
	 * @param result : 결과코드
	 * @param resultMsg : 결과 메세지
	 */
	public void onDownloadComplete(String userID,String type, String contentID, String subject, int result, String resultMsg);
	
}
