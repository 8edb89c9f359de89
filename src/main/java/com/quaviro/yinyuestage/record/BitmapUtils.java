/*
 * Rotates, crops and flips planar YUV 4:2:0 frames. Each frame is a full-size luma plane of
 * srcWidth*srcHeight bytes, followed by two quarter-size chroma planes at offsets wh and wh*5/4.
 * Every method writes into a caller-supplied dst and indexes both arrays directly, so an
 * undersized array throws ArrayIndexOutOfBoundsException. The methods share no state. Each one
 * walks the luma plane and then applies the same traversal at half resolution to the chroma
 * planes; integer division drops the last chroma row or column for odd sizes.
 */
package com.quaviro.yinyuestage.record;

public class BitmapUtils
{

	/** 逆时针旋转 */
	public static void YV12RotateNegative90(byte[] dst, byte[] src, int srcWidth, int srcHeight)
	{
		// Reads source columns from right to left, each from top to bottom, so every output row is
		// srcHeight wide and there are srcWidth rows; for a 4x2 luma plane, dst starts with
		// src[3], src[7], src[2], src[6].
		int t = 0;
		int wh = srcWidth * srcHeight;
		for(int i = srcWidth - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight - 1; j++)
				dst[t++] = src[j * srcWidth + i];
		// The chroma planes are srcWidth/2 wide with srcHeight/2 rows, so the same column walk
		// runs here at half size.
		for(int i = srcWidth / 2 - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight / 2 - 1; j++)
				dst[t++] = src[wh + j * srcWidth / 2 + i];
		for(int i = srcWidth / 2 - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight / 2 - 1; j++)
				dst[t++] = src[wh * 5 / 4 + j * srcWidth / 2 + i];

	}

	/** 1:顺时针旋转 */
	public static void YV12RotatePositive90_1(byte[] dst, byte[] src, int srcWidth, int srcHeight)
	{
		int t = 0;
		int wh = srcWidth * srcHeight;
		// Reads columns from left to right, each from bottom to top; for a 4x2 luma plane, dst
		// starts with src[4], src[0], src[5], src[1].
		for(int i = 0; i <= srcWidth - 1; i++)
			for(int j = srcHeight - 1; j >= 0; j--)
				dst[t++] = src[j * srcWidth + i];
		for(int i = 0; i <= srcWidth / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst[t++] = src[wh + j * srcWidth / 2 + i];
		for(int i = 0; i <= srcWidth / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst[t++] = src[wh * 5 / 4 + j * srcWidth / 2 + i];

	}

	/** 2:顺时针旋转90 */
	public static void YV12RotatePositive90_2(byte[] dst, byte[] src, int srcWidth, int srcHeight)
	{
		int t = 0;
		int wh = srcWidth * srcHeight;
		int tv, tu;
		// tu and tv are write cursors into dst's two chroma planes, starting at wh and at wh +
		// wh/4 = wh*5/4, so one pass fills all three planes in the same order as
		// YV12RotatePositive90_1.
		tu = srcWidth * srcHeight;
		tv = tu + srcWidth * srcHeight / 4;
		for(int i = 0; i <= srcWidth - 1; i++)
		{
			int tempJ = srcHeight / 2 - 1;
			for(int j = srcHeight - 1; j >= 0; j--)
			{
				dst[t++] = src[j * srcWidth + i];
				// Y平面遍历的同时写入U、V
				if(i <= srcWidth / 2 - 1 && tempJ >= 0)
				{
					dst[tu++] = src[wh + tempJ * srcWidth / 2 + i];
					dst[tv++] = src[wh * 5 / 4 + tempJ * srcWidth / 2 + i];
					tempJ--;
				}
			}
		}

	}

	/** 截取宽度为srcHeight的数据并顺时针旋转90 */
	public static void YV12CutAndRotatePositive90(byte[] dst, byte[] src, int srcWidth, int srcHeight) // srcHeight是目标YUV420数据的宽度
	{
		int t = 0;
		int wh = srcWidth * srcHeight;
		// Only the leftmost srcHeight source columns are read, giving a square srcHeight x
		// srcHeight output, while the chroma offsets still use the full source size wh.
		int tempWeight = srcHeight;
		for(int i = 0; i <= tempWeight - 1; i++)
			for(int j = srcHeight - 1; j >= 0; j--)
				dst[t++] = src[j * srcWidth + i];
		for(int i = 0; i <= tempWeight / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst[t++] = src[wh + j * srcWidth / 2 + i];
		for(int i = 0; i <= tempWeight / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst[t++] = src[wh * 5 / 4 + j * srcWidth / 2 + i];
	}

	/** 截取宽度为srcHeight的数据，顺时针旋转90并上下翻转 */
	public static void YV12CutAndRotatePositive90AndFlip(byte[] dst, byte[] src, int srcWidth, int srcHeight) // srcHeight是目标YUV420数据的宽度
	{
		int t = 0;
		int wh = srcWidth * srcHeight;
		int tempWeight = srcHeight; // 保存目标数据的宽度
		byte dst1[] = new byte[dst.length]; // 存放旋转结果的临时数组
		// Starting at column srcWidth - srcHeight keeps the rightmost srcHeight columns; for
		// 640x480 that is columns 160 to 639, rotated into dst1.
		for(int i = srcWidth - tempWeight; i <= srcWidth - 1; i++)
			for(int j = srcHeight - 1; j >= 0; j--)
				dst1[t++] = src[j * srcWidth + i];
		for(int i = (srcWidth - tempWeight) / 2; i <= srcWidth / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst1[t++] = src[wh + j * srcWidth / 2 + i];
		for(int i = (srcWidth - tempWeight) / 2; i <= srcWidth / 2 - 1; i++)
			for(int j = srcHeight / 2 - 1; j >= 0; j--)
				dst1[t++] = src[wh * 5 / 4 + j * srcWidth / 2 + i];

		// 翻转过程
		t = 0;
		// The rotated image is square, so the planes in dst1 start at srcHeight*srcHeight and five
		// quarters of it; each loop below copies rows in reverse, turning row r into row
		// srcHeight-1-r.
		wh = srcHeight * srcHeight;
		for(int j = srcHeight - 1; j >= 0; j--)
		{
			for(int i = 0; i < tempWeight; i++)
				dst[t++] = dst1[j * tempWeight + i];
		}
		for(int j = srcHeight / 2 - 1; j >= 0; j--)
		{
			for(int i = 0; i < tempWeight / 2; i++)
				dst[t++] = dst1[wh + j * tempWeight / 2 + i];
		}
		for(int j = srcHeight / 2 - 1; j >= 0; j--)
		{
			for(int i = 0; i < tempWeight / 2; i++)
				dst[t++] = dst1[wh * 5 / 4 + j * tempWeight / 2 + i];
		}
	}

	/**
	 * 逆时针旋转90，YUV数据格式
	 * 
	 * @param dst
	 * @param src
	 * @param srcWidth
	 * @param srcHeight
	 */
	public static void YV12CutAndRotateNegative90(byte[] dst, byte[] src, int srcWidth, int srcHeight)
	{

		int t = 0;
		int wh = srcWidth * srcHeight;
		// Same traversal as YV12RotateNegative90, over the whole width without cropping.
		for(int i = srcWidth - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight - 1; j++)
				dst[t++] = src[j * srcWidth + i];
		for(int i = srcWidth / 2 - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight / 2 - 1; j++)
				dst[t++] = src[wh + j * srcWidth / 2 + i];
		for(int i = srcWidth / 2 - 1; i >= 0; i--)
			for(int j = 0; j <= srcHeight / 2 - 1; j++)
				dst[t++] = src[wh * 5 / 4 + j * srcWidth / 2 + i];

	}

	/** 截取宽度为srcHeight的数据，旋转并镜像翻转-----不确定的实现方式 */

	public static void YV12CutAndRotatePositive90AndFlip_1(byte[] dst, byte[] src, int srcWidth, int srcHeight)
	{
		// Walks the source row by row and scatters each byte to its rotated position in dst,
		// instead of walking columns.
		int yIndex = 0;

		int uIndex = srcWidth * srcHeight;

		int vIndex = srcWidth * srcHeight * 5 / 4;

		int wh = srcHeight * srcHeight;
		int dif = srcWidth - srcHeight; // 要截去的宽度的数量
		for(int i = 0; i < srcHeight; i++)
		{
			yIndex += dif; // 每一行都截去了dif个，所以yIndex每次都要加
			if(i%2!=0)
			{
				uIndex += dif / 2; // u,v的宽度是Y的一半，所以除以2；每2行进入新的u或v行，都必须再加上dif/2个；
				vIndex += dif / 2;
			}
			for(int j = 0; j < srcHeight; j++)
			{
				// Row i, column j of the kept region lands at (srcHeight-j)*srcHeight-i-1, so the
				// first byte read (i=0, j=0) goes to the last luma slot, srcHeight*srcHeight-1.
				dst[(srcHeight - j) * srcHeight - i - 1] = src[yIndex++];
				// Chroma bytes are consumed only when both row and column are odd, one per 2x2
				// luma block.
				if(j%2!=0&&i % 2 != 0)
				{
					
					dst[wh+(srcHeight - j) * srcHeight/4- i/2 - 1] = src[uIndex++];
					

					dst[wh * 5 / 4+(srcHeight - j) * srcHeight/4-i/2-1] = src[vIndex++];
				}

			}
		}

	}
}
