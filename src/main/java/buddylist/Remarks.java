/*
 * Keeps a remark name together with an uppercase, toneless pinyin form. The pinyin is computed
 * once in the constructor, so callers can sort or index by it without converting again.
 */
package buddylist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 好友备注名和它的拼音（大写），拼音首字母用于字母索引
 */
public class Remarks {

	private String name;
	private String pinyin;

	public Remarks(String remarks) {
		this.name = remarks;
		this.pinyin = toPinyin(remarks);
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * 汉字转大写拼音（不带声调），其他字符转大写后保留
	 */
	private static String toPinyin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V spells the ü vowel as V in the output.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// Characters are converted one at a time. For a character with several readings, only the
		// first reading pinyin4j returns is used. Characters with no pinyin are kept but
		// uppercased, so "a1" becomes "A1".
		for (char c : str.toCharArray()) {
			String[] arr = null;
			try {
				arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (arr != null && arr.length > 0) {
				sb.append(arr[0]);
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
