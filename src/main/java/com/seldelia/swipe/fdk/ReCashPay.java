/*
 * Lets the user issue a cash receipt for an earlier sale. The screen shows the amount passed in,
 * three radio buttons pick the issue type, and the identifier field is either typed by the user
 * or, for jajin, fixed and locked. cashCheck validates the choice and the identifier, then asks
 * for confirmation. processPay then runs processPayDetail on a worker thread, which requests
 * approval from FdkVan, stores the result on the sale's Salepayment and opens CashOK. phoneNumber
 * is captured only in cashCheck, so the approval path has to start there.
 */
package com.seldelia.swipe.fdk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.CommonVanResult;
import kr.co.gallevel.common.van.fdk.FdkVan;

public class ReCashPay extends AppPayActivity {
    private double payAmount;
    private TextView payEdit;
    private EditText phoneEdit;
    /**
     * The chosen type is read from each button's selected flag rather than its checked state, and
     * radio_listener keeps at most one of them selected.
     */
    private RadioButton soduk, jichul, jajin;
    private String seqnNmbr, vannSeqn;
    
    private String message1;
    private String cardMonth = null;
    /**
     * Set only by cashCheck from the trimmed field text. processPayDetail sends it as the
     * identifier, so it stays null until cashCheck has run.
     */
    private String phoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recashpay);

        soduk = (RadioButton) findViewById(R.id.radio1);
        jichul = (RadioButton) findViewById(R.id.radio2);
        jajin = (RadioButton) findViewById(R.id.radio3);
        payEdit = (TextView) findViewById(R.id.textView1);
        phoneEdit = (EditText) findViewById(R.id.editText1);

        Intent intent = getIntent();
        // Defaults to 0 when the caller omits the extra. seqnNmbr names the sale whose receipt is
        // changed later.
        payAmount = intent.getDoubleExtra("payAmount", 0);
        seqnNmbr = intent.getStringExtra("seqnNmbr");
        vannSeqn = intent.getStringExtra("vannSeqn");

        payEdit.setText(DataFormat.format(payAmount, "###,###,###"));
        soduk.setOnClickListener(radio_listener);
        jichul.setOnClickListener(radio_listener);
        jajin.setOnClickListener(radio_listener);
    }

    public void back(View v){
        finish();
    }

	@Override
	public void printable() {
		
	}
    
    public void processPay() {
    	
    	// The loading dialog opens here on the calling thread. processPayDetail closes it once the
    	// VAN call returns, before the result is inspected.
    	startLoadingDialog("처리중...");

        // The approval request blocks, so it runs off the calling thread, and every dialog after
        // it goes through handler.post.
        new Thread() {
            public void run() {
                processPayDetail();
            }
        }.start();
    }
    
    public void processPayDetail() 
	{
	    // Maps the selection to the code sent as cardMonth and stored as cardMnth: soduk or jajin
	    // give "00", jichul gives "01", and no selection leaves an empty string.
	    cardMonth = "";
	    if ( soduk.isSelected() || jajin.isSelected() )
	        cardMonth = "00";
	    if ( jichul.isSelected() )
	        cardMonth = "01";
                
	    // Loaded for the original sale number. The same object goes to the VAN request and is then
	    // updated with the receipt details.
	    Salepayment salepayment = new Salepayment( this, this.seqnNmbr );
	    ////////////////////////////////
	    // FDK 래퍼런스 호출 FdkVan.reqCashApproval
	    ////////////////////////////////
	    CommonVanResult vanResult = FdkVan.getInstance(ReCashPay.this).reqCashApproval(
	    	AppPay.getInstance( this ).getDptId(),
	        phoneNumber, 
	        cardMonth, 
	        salepayment 
	    );
	    ////////////////////////////////
	    stopLoadingDialog();

		if( vanResult.isResultOk() == true )
		{
		    final String vanAuthNum = vanResult.get( "승인취소번호" );
		    // Only the first six characters of the returned timestamp are kept as signDate.
		    final String vanAuthDate = vanResult.get( "승인취소일시" ).substring( 0, 6 );
		    SimpleDateFormat sdf = new SimpleDateFormat ("yyMMddHHmmss");
		    // yyMMddHHmmss yields twelve characters, so characters 6 to 11 are the current HHmmss.
		    // The time comes from the device clock, while the date comes from the VAN result.
		    String vanAuthTime = sdf.format( new Date() ).substring( 6, 12 );
			final String notice2 = vanResult.get( "공지사항" );
			
			Intent intent = new Intent(this, CashOK.class);
			intent.putExtra("payAmount", DataFormat.format(payAmount, "#########"));
	        intent.putExtra("phoneNumber", phoneNumber);
	        intent.putExtra("authNum", vanAuthNum );
	        intent.putExtra("notice2", notice2);
	        intent.putExtra("message1", "");
	        intent.putExtra("seqnNmbr",seqnNmbr);
	                        
	        ContentValues values = new ContentValues();
	        values.put( "signDate", vanAuthDate );
	        values.put( "signTime", vanAuthTime );
	        values.put( "cardTidn", phoneNumber );
	        values.put( "cardMnth", cardMonth );
	        values.put( "cardAuth", vanAuthNum );
	        values.put( "notice2", notice2 );
	        // If saving fails, the VAN approval has already gone through. The user is told so, and
	        // the return keeps this screen open without starting CashOK.
	        try {
			    salepayment.changeCashReceipt( values );
			} 
			catch (AppPayException e) {
				handler.post( new Runnable() {
			        public void run() {
			            AlertDialog.Builder ab = new AlertDialog.Builder(ReCashPay.this);
			            ab.setTitle("자료저장실패!");
			            ab.setMessage("Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
			            ab.setPositiveButton("확인", null);
			            ab.show();
			        }
			    });
			    return;
			}
			
	        startActivity( intent );
	        finish();
		}
		else
		{
		    // Kept in a field so the posted Runnable can read it.
		    message1 = vanResult.getMessage();
		    handler.post( new Runnable() {
		        public void run() {
		            AlertDialog.Builder ab = new AlertDialog.Builder(ReCashPay.this);
		            ab.setTitle("승인거절!");
		            ab.setMessage( message1 );
		            ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    return;
		                }
		            });
		            ab.show();
		        }
		    });
		}
	}
    
    public void cashCheck(View v){
        // Looks the field up again and trims the input, so an entry of only spaces counts as empty
        // in the checks below.
        phoneEdit = (EditText) findViewById(R.id.editText1);
        phoneNumber = phoneEdit.getText().toString().trim();

        if(soduk.isSelected() == false && jichul.isSelected() == false && jajin.isSelected() == false){
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("현금영수증발급");
            ab.setMessage("발급구분을 지정해 주십시오.");
            ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    return;
                }
            });
            ab.show();
        }
        else{
            // soduk and jichul need an identifier typed by the user. jajin passes because
            // radio_listener has already filled the field with a fixed value.
            if((soduk.isSelected() || jichul.isSelected()) && phoneNumber.equals("")){
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("현금영수증발급");
                ab.setMessage("식별번호를 입력해 주십시오.");
                ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        phoneEdit.setFocusable(true);
                    }
                });
                ab.show();
            }
            else {
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("현금영수증발급");
                ab.setMessage("현금영수증을 발급하시겠습니까?");
                ab.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });
                ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // On this path phoneNumber has been set before the worker thread reads it.
                        processPay();
                    }
                });
                ab.show();
            }
        }
    }
    
    /**
     * Clears the selected flag on all three buttons, sets it on the clicked one if that button is
     * checked, then configures the identifier field for the chosen type.
     */
    private View.OnClickListener radio_listener = new View.OnClickListener(){
        public void onClick(View v){
            RadioButton rb = (RadioButton) v;
            soduk.setSelected(false);
            jichul.setSelected(false);
            jajin.setSelected(false);

            if(rb.isChecked())
                rb.setSelected(true);

            if(rb == jajin)
            {
                // 자진발급: 고정 식별번호 사용, 입력 불가
                phoneEdit.setText("0100001234");

                // The field is disabled and made unfocusable so the fixed value cannot be edited,
                // and the soft keyboard is hidden.
                phoneEdit.setClickable(false);
                phoneEdit.setEnabled(false);
                phoneEdit.setFocusable(false);
                phoneEdit.setFocusableInTouchMode(false);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(),0);
            }
            else
            {
            	// Switching to soduk or jichul clears any earlier value, including jajin's fixed
            	// one, and re-enables input.
            	phoneEdit.setText("");
                
                phoneEdit.setClickable(true);
                phoneEdit.setEnabled(true);
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(),0);

            }
        }
    };
}
