package com.garritra.autoanswer.transaction;

/**
 * For the transactions here, the callback runs on the transaction's worker thread, after its state
 * is set to 1 or 2.
 */
public interface TransactionListener
{
	/**
	 * 비동기적으로 통신을 실행하는 transaction이 종료되였을때
	 * TransactionService를 통해 등록된 request처리부에 통지하기 위한 callback 함수 
	 * @param transaction
	 */
	void onTransactionFinished(ObservableTransaction transaction);
}
