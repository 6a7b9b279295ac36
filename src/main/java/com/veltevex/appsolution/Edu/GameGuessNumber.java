/*
 * Sets a number-guessing puzzle of numLength values taken from 0..numRange, then scores a typed
 * guess as nAmB. Each constructor calls newNumQuestion. A caller passes text to setUserInputNum,
 * calls checkUserInput, and reads getResultMsg and isWin. The result fields keep the last check
 * until the next one.
 */
package com.veltevex.appsolution.Edu;

/**
 * 出題/計算使用者的輸入/回傳配對結果
 */
public class GameGuessNumber {

    private int numRange = 9;
    private int numLength = 4;
    private int[] numbers;
    private int[] userNumbers;
    private String resultMsg;
    private boolean isWin;

    public GameGuessNumber() {
        newNumQuestion();
    }

    public GameGuessNumber(int numRange, int numLength) {
        // Both settings are raised to at least 4.
        this.numRange = (numRange < 4) ? 4 : numRange;
        this.numLength = (numLength < 4) ? 4 : numLength;
        newNumQuestion();
    }

    /**
     * 載入新遊戲
     */
    public void newNumQuestion() {
        setLoseOrWin(false);
        // m holds 0..numRange, so a range of 9 gives ten values.
        int[] m = new int[numRange + 1];
        for (int i = 0; i < m.length; i++)
            m[i] = i;

        /*
         * 每一次隨機取兩個位置,互換其中的數字
         *
         * 再取一個隨機位置當開頭, 依序循環取出
         *
         * 要用幾個數就取幾個
         */
        for (int i = 0; i < m.length; i++) {
            int from = (int) (Math.random() * m.length);
            int to = (int) (Math.random() * m.length);
            int temp = m[from];
            m[from] = m[to];
            m[to] = temp;
        }

        int[] n = new int[numLength];
        // Example: with m of length 10, numLength 4 and b=8, the answer is m[8], m[9], m[0], m[1];
        // values repeat only if numLength exceeds m.length.
        int b = (int) (Math.random() * m.length);

        for (int i = 0; i < n.length; i++) {
            n[i] = m[b];
            if (b + 1 == m.length)
                b = 0;
            else
                b++;
        }
        setAnswer(n);
    }

    /**
     * 得到答案
     */
    public int[] getAnswer() {
        return numbers;
    }

    /**
     * 設定答案
     */
    private void setAnswer(int[] num) {
        numbers = num;
    }

    /**
     * 設定數字題目範圍
     * 與題目數量
     */
    public void setNumQuestionRule(int range, int length) {
        // The new rule takes effect only at the next newNumQuestion.
        numRange = (range < 4) ? 4 : range;
        numLength = (length < 4) ? 4 : length;
    }

    /**
     * 玩家輸入的數字
     */
    public void setUserInputNum(String userInputNum) {
        // Each remaining character becomes one digit, e.g. " 12 34" gives [1,2,3,4]; any non-digit
        // makes parseInt throw NumberFormatException.
        char[] c = userInputNum.trim().replaceAll(" ", "").toCharArray();
        int[] n = new int[c.length];
        for (int i = 0; i < n.length; i++)
            n[i] = Integer.parseInt("" + c[i]);

        setUserNumbers(n);
    }

    /**
     * 玩家的答案
     */
    private void setUserNumbers(int[] num) {
        userNumbers = num;
    }

    /**
     * 核對玩家數字
     */
    public void checkUserInput() {
        // With no guess or no answer set, nothing changes and the previous result stays.
        if (userNumbers != null && numbers != null) {
            int A = 0;      //位置/數字皆對
            int B = 0;      //數字對,位置不對

            int[] x = numbers;      //題目
            int[] x2 = userNumbers; //使用者回答

            // Checks run in order: repeated digits, then wrong length, then scoring; isWin is
            // updated only by scoring.
            for (int i = 0; i < x2.length; i++) {
                for (int j = 0; j < x2.length; j++) {
                    if (i != j && x2[i] == x2[j]) {
                        setResultMsg(0, 0, 0);      //代表玩家輸入"數字重複"所以回傳 "數字重複"的結果
                        return; //跳出方法
                    }
                }
            }
            if (x.length != x2.length)  //檢查陣列大小是否與題目相符
            {
                setResultMsg(1, 0, 0);      //代表玩家"數字數量不符合"的結果
                return; //跳出方法
            }

            // Example: answer 1,2,3,4 and guess 1,3,2,5 give A=1 and B=2, so "1A2B"; the guess has
            // no repeats by now, so each answer digit matches at most one guess digit.
            for (int i = 0; i < x.length; i++) {
                for (int j = 0; j < x2.length; j++) {
                    if (x[i] == x2[j] && i == j) {
                        A++;
                        break;
                    } else if (x[i] == x2[j]) {
                        B++;
                        break;
                    }
                }
            }
            setResultMsg(2, A, B);  //代表回傳 A, B 數量 的結果

            if (A == x.length)
                setLoseOrWin(true);
            else
                setLoseOrWin(false);
        }

    }

    /**
     * 回傳結果訊息（?A?B或其他訊息）
     */
    public String getResultMsg() {

        // Before any check has run, this returns the error text.
        return (resultMsg == null) ? "error: resultMsg is null" : resultMsg;
    }

    /**
     * 設定結果
     */
    private void setResultMsg(int resultCode, int A, int B) {
        switch (resultCode) {
            case 0:
                resultMsg = "數字重複";
                break;
            case 1:
                resultMsg = "數字數量不符合";
                break;
            case 2:

                resultMsg = A + "A" + B + "B";
                break;

            default:
                resultMsg = "其他錯誤";
                break;
        }
    }

    /**
     * 回傳是否猜中
     */
    public boolean isWin() {
        return isWin;
    }

    /**
     * 設定是否猜中
     */
    private void setLoseOrWin(boolean isWin) {
        this.isWin = isWin;
    }


}
