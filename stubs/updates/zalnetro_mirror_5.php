2|com.zalnetro.mirror||New version|Mirror 2 is out.^Update now?
